/*
 * Wraps the address endpoints of the shop API as one-call methods. Each method builds a fresh
 * RequestParams holding the fixed token field and the certificate read from the inherited
 * preference store, adds its own fields, and posts to a fixed URL through the inherited
 * PostServer, together with the caller's Handler and this class's TAG. The methods keep no state
 * of their own, so they can be called in any order; the caller's Handler is the only thing passed
 * along for the reply.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 地址管理接口
 */
public class LyAddressServerData extends LyBaseServer {

	/**
	 * Passed as the last argument of every PostServer call in this class.
	 */
	private String TAG = "LyAddressServerData";

	public LyAddressServerData(Context context) {
		super(context);
	}

	/**
	 * 
	 * 获取地址
	 * 
	 * @param handler
	 */
	public void getAddressList(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		// The certificate is read from preferences on each call, so a value stored after this
		// object was built is still picked up.
		params.put("certificate", preference.getString("Certificate"));

		String url = "http://api.shop.example/baseapi/GetAddressList";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 新建或修改地址 
	 * @param Id 修改传Id，新建传00000000-0000-0000-0000-000000000000 
	 * @param Name
	 * @param Mobile
	 * @param RegionId
	 * @param Address
	 * @param handler
	 */
	public void updateAddress(String Id, String Name, String Mobile,
			String RegionId, String Address, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("Id", Id);
		params.put("Name", Name);
		params.put("Mobile", Mobile);
		params.put("RegionId", RegionId);
		params.put("Address", Address);
		
		String url = "http://api.shop.example/baseapi/ModifyMemberAddress";
		PostServer(url, params, handler, TAG);
		
	}
	
	/**
	 * 设置默认地址
	 * @param Id
	 * @param handler
	 */
	public void setDefaultAddress(String Id, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("Id", Id);
		
		String url = "http://api.shop.example/baseapi/SetDefaultAddress";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 删除某项地址
	 * @param Id
	 * @param handler
	 */
	public void deleteAddress(String Id, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("Id", Id);
		
		String url = "http://api.shop.example/baseapi/DelAddress";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 获取区域信息
	 * @param RegionId 传层级，不用指定
	 * @param RegionLevel 传层级 //1、省   2、市  3、县
	 * @param handler
	 */
	public void getArea(String RegionId, String RegionLevel, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// Neither value is checked here before it is posted; both go out exactly as the caller
		// gave them.
		params.put("RegionId", RegionId);
		params.put("RegionLevel", RegionLevel);
		
		String url = "http://api.shop.example/baseapi/GetArea";
		PostServer(url, params, handler, TAG);
	}
}

/*
 * Sends the address-book requests for the logged-in member: listing, choosing the default,
 * deleting, editing and looking up regions. Each method builds RequestParams with the application
 * token and the certificate from Login, adds its own fields and posts to application.getUrl() plus
 * an endpoint name. Results are delivered to the caller's Handler. Login.getCertificate casts the
 * context to Activity, so the context used here must be an Activity.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/**
 * 功能描述：管理收获地址
 */
public class AddressServerData extends CdBaseHttpUtils {
	private String TAG = "AddressServerData";

	public AddressServerData(Context m_context) {
		super(m_context);
	}
	
	/**
	 * 功能描述：获取地址列表，无动画
	 * 
	 * @param handler
	 *            Handler
	 */
	public void getAddressListNo(Handler handler) {
		// Same request as getAddressList, but sent through PostNoServer instead of PostServer.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		PostNoServer(application.getUrl() + "GetAddressList", params,
				handler, TAG);
	}

	/**
	 * 功能描述：获取地址列表
	 * 
	 * @param handler
	 *            Handler
	 */
	public void getAddressList(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		PostServer(application.getUrl() + "GetAddressList", params,
				handler, TAG);
	}

	/**
	 * 功能描述：设置默认地址
	 * 
	 * @param Id
	 *            地址Id
	 * @param handler
	 */
	public void setDefaultAddress(String Id, Handler handler) {
		// Only the Id of the chosen address is sent.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Id", Id);
		PostServer(application.getUrl() + "SetDefaultAddress", params,
				handler, TAG);
	}
	
	/**
	 * 功能描述：删除地址
	 * 
	 * @param Id
	 *            地址Id
	 * @param handler
	 */
	public void deleteAddress(String Id, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Id", Id);
		PostServer(application.getUrl() + "DelAddress", params,
				handler, TAG);
	}
	
	/**
	 * 功能描述：编辑地址
	 * 
	 * @param Id
	 *            地址Id
	 * @param handler
	 */
	public void updateAddress(String Id, String Name, String Mobile, String RegionId, String Address, Handler handler) {
		// Sends the full address: Id selects the record, and Name, Mobile, RegionId and Address
		// carry the new values.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Id", Id);
		params.put("Name", Name);
		params.put("Mobile", Mobile);
		params.put("RegionId", RegionId);
		params.put("Address", Address);
		PostServer(application.getUrl() + "ModifyMemberAddress", params,
				handler, TAG);
	}
	
	/**
	 * 功能描述：获取中国行政区
	 * 
	 * @param RegionId
	 *            地址Id
	 * @param RegionLevel
	 *            地址等级，0为省的数据
	 * @param handler
	 */
	public void getArea(String RegionId, String RegionLevel, Handler handler) {
		// Both values are passed as strings; per the doc, RegionLevel "0" returns province data.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("RegionId", RegionId);
		params.put("RegionLevel", RegionLevel);
		PostServer(application.getUrl() + "GetArea", params,
				handler, TAG);
	}
}

package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 注册
 */
public class LyRegisterServerData extends LyBaseServer {

	private String TAG = "LyRegisterServerDatas";
	
	public LyRegisterServerData(Context context) {
		super(context);
	}
	
	/**
	 * 发送验证码
	 * @param RegistCode 用户名
	 * @param handler
	 */
	public void sendRegisterMessage(String RegistCode, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("RegistCode", RegistCode);
		
		String url = "http://api.shop.example/baseapi/SendRegisterMessage";
		PostServer(url, params, handler, TAG);
	}
	/**
	 * 个人用户注册
	 * @param Mobile 手机
	 * @param Nums 验证码
	 * @param UserName 昵称
	 * @param Password 密码
	 * @param RpPassword
	 * @param handler
	 */
	public void registerPerson(String Mobile, String Nums, String UserName, String Password, String RpPassword, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("Mobile", Mobile);
		params.put("Nums", Nums);
		params.put("UserName", UserName);
		params.put("Password", Password);
		params.put("RpPassword", RpPassword);
		
		String url = "https://api.shop.example/baseapi/AppRegister";
		PostServer(url, params, handler, TAG);
	}
	

	/**
	 * 接口名称：登录接口
	 * 
	 * @param strUserName
	 *            学号，手机号，邮箱
	 * @param strPassword
	 *            密码
	 * @param handler
	 *            回调方法
	 */
	public void login(String strUserName, String strPassword, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("strUserName", strUserName);
		params.put("strPassword", strPassword);
		
		String url = "https://api.shop.example/baseapi/Login";
		PostServer(url, params, handler, TAG);
	}
}

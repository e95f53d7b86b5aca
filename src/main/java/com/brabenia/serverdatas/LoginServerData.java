/*
 * Sends the user name and password to the Login endpoint with the application token and returns
 * the reply through the Handler.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;

/**
 * 功能描述：登录数据获取
 */
public class LoginServerData extends CdBaseHttpUtils {
	private String TAG = "LoginServerData";

	public LoginServerData(Context m_context) {
		super(m_context);
	}
	
	/**
	 * 功能描述：请求登录
	 * 
	 * @param strUserName 用户名
	 * @param strPassword 密码
	 * @param handler Handler
	 */
	public void sendLogin(String strUserName, String strPassword, Handler handler) {
		RequestParams params = new RequestParams();
		// Unlike the other requests, no certificate is read from Login here.
		params.put("token", application.getToken());
		params.put("strUserName", strUserName);
		params.put("strPassword", strPassword);
		PostServer(application.getUrl() + "Login", params, handler, TAG);
	}
}

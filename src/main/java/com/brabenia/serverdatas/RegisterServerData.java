/*
 * Covers registration: requesting a verification message, fetching the user agreement address and
 * submitting the new account. Each is a PostServer call built from the application token and
 * posted to the base URL plus an endpoint name.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/***
 * 注册数据请求
 */
public class RegisterServerData extends CdBaseHttpUtils {
	private String TAG = "RegisterServerData";

	public RegisterServerData(Context context) {
		super(context);
	}

	/**
	 * 注册验证码
	 */
	public void sendRegisterMessage(String RegistCode, Handler handler) {
		RequestParams params = new RequestParams();
		// No certificate is added here or in registerPerson. getUserProclo sends the stored login
		// certificate as well.
		params.put("token", application.getToken());
		params.put("RegistCode", RegistCode);
		String url = application.getUrl() + "SendRegisterMessage";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 获取用户协议URL
	 */
	public void getUserProclo(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		String url = application.getUrl() + "GetUserProtocolUrl";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 注册用户信息
	 */
	public void registerPerson(String Mobile, String Nums, String UserName,
			String Password, String RpPassword, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("Mobile", Mobile);
		params.put("Nums", Nums);
		params.put("UserName", UserName);
		// Both password fields are sent as given. Nothing compares Password with RpPassword before
		// the post.
		params.put("Password", Password);
		params.put("RpPassword", RpPassword);
		String url = application.getUrl() + "AppRegister";
		PostServer(url, params, handler, TAG);
	}

}

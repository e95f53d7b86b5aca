/*
 * Wraps the password-recovery endpoints: looking up the contact methods tied to an account,
 * sending a code to a phone or e-mail, checking that code, and finally setting the new password.
 * Each method builds a new RequestParams with the fixed token and the stored certificate, adds its
 * fields, and posts through PostServer with the caller's Handler. The class keeps no state and
 * enforces no call order, so UserName, PhoneEMail and the code must be passed again by the caller
 * on each later step.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 忘记密码
 */
public class LyForgetPasswordServerData extends LyBaseServer{

	private String TAG = "LyForgetPasswordServerData";
	
	public LyForgetPasswordServerData(Context context) {
		super(context);
	}
	
	/**
	 * 根据帐号查看绑定的通讯方式
	 * @param UserName 用户名
	 * @param handler
	 */
	public void checkUser(String UserName, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("UserName", UserName);
		
		String url = "http://api.shop.example/baseapi/FindPasswordGetCheckMethodByApp";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 发送验证码
	 * @param UserName 用户名
	 * @param PhoneEMail 手机或邮箱
	 * @param handler
	 */
	public void sendMessage(String UserName, String PhoneEMail, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("UserName", UserName);
		// The chosen phone number or e-mail is sent with the user name, so the caller must pass
		// one of the contacts that checkUser reported.
		params.put("PhoneEMail", PhoneEMail);
		
		String url = "http://api.shop.example/baseapi/FindPasswordSendChangePasswordMessage";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 校验验证码
	 * @param Nums
	 * @param PhoneEMail
	 * @param UserName
	 * @param handler
	 */
	public void CheckCode(String Nums, String PhoneEMail, String UserName, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("UserName", UserName);
		params.put("PhoneEMail", PhoneEMail);
		// Nums carries the code the user typed; this call only sends it, the result comes back
		// through the Handler.
		params.put("Nums", Nums);
		
		String url = "http://api.shop.example/baseapi/FindPasswordCheckChangePasswordMessage";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 更新密码
	 * @param Nums
	 * @param PhoneEMail
	 * @param UserName
	 * @param Rp1
	 * @param Rp2
	 * @param handler
	 */
	public void updatePassword(String Nums, String PhoneEMail, String UserName, String Rp1, String Rp2, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("UserName", UserName);
		params.put("PhoneEMail", PhoneEMail);
		params.put("Nums", Nums);
		params.put("Rp1", Rp1);
		// Rp1 and Rp2 are sent as given; nothing here compares them, so any mismatch is left to
		// the server.
		params.put("Rp2", Rp2);
		
		String url = "https://api.shop.example/baseapi/FindPasswordChangePassword";
		PostServer(url, params, handler, TAG);
	}
}

/*
 * Carries the security-settings calls. These cover rebinding the mobile number, changing the login
 * password and changing the trade password, each with send, check and change endpoints, plus a
 * lookup of the available verification methods. Each method builds a new RequestParams holding the
 * token and stored login certificate, adds its own fields and posts with PostServer, so the reply
 * is delivered to the caller's Handler. Later steps resend fields used by earlier ones, such as
 * PhoneEMail and Nums.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/***
 * 安全设置数据请求
 */
public class SafeSreverData extends CdBaseHttpUtils {
	private String TAG = "SafeSreverData";

	public SafeSreverData(Context context) {
		super(context);
	}

	/**
	 * 发送原绑定手机的验证码
	 */
	public void sendMoblie(String VerifyCode, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("VerifyCode", VerifyCode);
		String url = application.getUrl() + "SendMobileMessage";
		PostServer(url, params, handler, TAG);

	}

	/**
	 * 验证原手机的验证码
	 */
	public void checkMoblie(String Nums2, String VerifyCode, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("VerifyCode", VerifyCode);
		params.put("Nums2", Nums2);
		String url = application.getUrl() + "CheckMobileMessage";
		PostServer(url, params, handler, TAG);

	}

	/**
	 * 更换绑定手机
	 */
	public void changeMobile(String Nums, String Nums2, String VerifyCode,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("VerifyCode", VerifyCode);
		params.put("Nums2", Nums2);
		// changeMobile sends Nums, Nums2 and VerifyCode together. That is the fields of
		// checkMoblie plus Nums.
		params.put("Nums", Nums);
		String url = application.getUrl() + "ChangeMobile";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 取出所有验证方式
	 */
	public void getCheckMethod(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// Only the token and certificate are sent. The list of verification methods comes back
		// through the handler.
		String url = application.getUrl() + "GetCheckMethod";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 发送修改登陆密码验证码
	 */
	public void sendChangePasswordMessage(String PhoneEMail, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// PhoneEMail is one string field whatever contact it holds. The same key is reused by the
		// check and change calls that follow.
		params.put("PhoneEMail", PhoneEMail);
		String url = application.getUrl() + "SendChangePasswordMessage";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 更改登陆密码检查验证码
	 */
	public void checkChangePasswordMessage(String Nums, String PhoneEMail,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);
		String url = application.getUrl() + "CheckChangePasswordMessage";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 更改密码
	 */
	public void changePassword(String Rp1, String Rp2, String PhoneEMail,
			String Nums, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);
		// Rp1 and Rp2 are forwarded untouched. No comparison between them happens before the post.
		params.put("Rp1", Rp1);
		params.put("Rp2", Rp2);
		String url = application.getUrl() + "ChangePassword";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 发送修改交易密码验证码
	 */
	public void sendChangePayPasswordMessage(String PhoneEMail, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// The trade-password calls mirror the login-password calls field for field and differ only
		// in their endpoint names.
		params.put("PhoneEMail", PhoneEMail);
		String url = application.getUrl() + "SendChangePayPasswordMessage";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 修改交易密码检查验证码
	 */
	public void checkPayChangePasswordMessage(String Nums, String PhoneEMail,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);
		String url = application.getUrl() + "CheckPayChangePasswordMessage";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 更改交易密码
	 */
	public void changePayPassword(String Rp1, String Rp2, String PhoneEMail,
			String Nums, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);
		// The signature order is Rp1, Rp2, PhoneEMail, Nums, but the check call takes Nums,
		// PhoneEMail. Callers must match argument positions carefully.
		params.put("Rp1", Rp1);
		params.put("Rp2", Rp2);
		String url = application.getUrl() + "ChangePayPassword";
		PostServer(url, params, handler, TAG);
	}
}

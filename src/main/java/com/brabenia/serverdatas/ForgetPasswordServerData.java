/*
 * Drives password recovery through four requests: find how a user can be checked, send a code to a
 * phone or e-mail, verify the code, and set the new password. Every request carries the token and
 * certificate. Each later step resends UserName and PhoneEMail, and the last two also send Nums,
 * so the caller must keep these values between steps. The log tag passed to PostServer names the
 * calling method.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

public class ForgetPasswordServerData extends CdBaseHttpUtils {
	private String TAG = "ForgetPasswordServerData";

	public ForgetPasswordServerData(Context m_context) {
		super(m_context);
	}

	/**
	 * 功能描述：检查用户
	 * 
	 * @param UserName
	 *            用户账号
	 * @param handler
	 *            Handler
	 */
	public void checkUser(String UserName, Handler handler) {
		// Only UserName identifies the account at this step.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("UserName", UserName);
		PostServer(application.getUrl() + "FindPasswordGetCheckMethodByApp",
				params, handler, TAG + "-checkUser()");
	}

	/**
	 * 功能描述：发送验证码
	 * 
	 * @param UserName
	 *            UserName
	 * @param PhoneEMail
	 *            PhoneEMail
	 * @param handler
	 *            Handler
	 */
	public void sendMessage(String UserName, String PhoneEMail,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("UserName", UserName);
		params.put("PhoneEMail", PhoneEMail);
		// Both identity values go with this send request, and CheckCode and updatePassword need
		// them again.
		PostServer(
				application.getUrl()
						+ "FindPasswordSendChangePasswordMessage", params,
				handler, TAG + "-sendMessage()");
	}

	/**
	 * 功能描述：检测验证码
	 * 
	 * @param Nums
	 *            Nums
	 * @param PhoneEMail
	 *            PhoneEMail
	 * @param UserName
	 *            UserName
	 * @param handler
	 */
	public void CheckCode(String Nums, String PhoneEMail, String UserName,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("UserName", UserName);
		params.put("PhoneEMail", PhoneEMail);
		// Nums carries the entered code together with UserName and PhoneEMail.
		params.put("Nums", Nums);
		PostServer(application.getUrl()
				+ "FindPasswordCheckChangePasswordMessage", params, handler,
				TAG + "-CheckCode()");
	}

	/**
	 * 功能描述：修改密码
	 * 
	 * @param Nums
	 *            Nums
	 * @param PhoneEMail
	 *            PhoneEMail
	 * @param UserName
	 *            UserName
	 * @param Rp1
	 *            Rp1
	 * @param Rp2
	 *            Rp2
	 * @param handler
	 *            Handler
	 */
	public void updatePassword(String Nums, String PhoneEMail, String UserName,
			String Rp1, String Rp2, Handler handler) {
		// No check on Rp1 or Rp2 is made here; both are sent as given, along with Nums.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("UserName", UserName);
		params.put("PhoneEMail", PhoneEMail);
		params.put("Nums", Nums);
		params.put("Rp1", Rp1);
		params.put("Rp2", Rp2);
		PostServer(application.getUrl() + "FindPasswordChangePassword",
				params, handler, TAG + "-updatePassword()");
	}
}

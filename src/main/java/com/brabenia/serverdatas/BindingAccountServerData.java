/*
 * Links a secondary account with an invitation code by posting the token, certificate and code to
 * the SencondAccount endpoint.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/**
 * 功能描述：绑定小号
 */
public class BindingAccountServerData extends CdBaseHttpUtils {
	private String TAG = "LyBindingAccountServerData";

	public BindingAccountServerData(Context m_context) {
		super(m_context);
	}
	
	/**
	 * 功能描述：绑定小号
	 * 
	 * @param InvitedCode
	 *            邀请码
	 * @param handler
	 *            Handler
	 */
	public void bindingAccount(String InvitedCode, Handler handler) {
		// The reply goes to the given Handler; this method stores nothing on the object.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("InvitedCode", InvitedCode);
		PostServer(application.getUrl() + "SencondAccount", params,
				handler, TAG);
	}
}

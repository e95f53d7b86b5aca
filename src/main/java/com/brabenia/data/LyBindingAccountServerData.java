/*
 * Posts one invitation code or account string to the SencondAccount endpoint, with the fixed token
 * and the certificate from the inherited preference store, through the inherited PostServer, and
 * hands the caller's Handler along.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 绑定会员信息
 */
public class LyBindingAccountServerData extends LyBaseServer {

	private String TAG = "LyBindingAccountServerData";
	
	public LyBindingAccountServerData(Context context) {
		super(context);
	}
	
	/**
	 * 绑定会员信息
	 * @param InvitedCode 会员邀请码或会员帐号
	 * @param handler
	 */
	public void bindingAccount(String InvitedCode, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("InvitedCode", InvitedCode);

		String url = "http://api.shop.example/baseapi/SencondAccount";
		PostServer(url, params, handler, TAG);
	}
}

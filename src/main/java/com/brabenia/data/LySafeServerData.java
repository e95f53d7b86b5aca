/*
 * Wraps account-security requests. Each public method builds a RequestParams with the fixed token
 * string and the stored Certificate value read from preference, then adds its own fields. It hands
 * the form to the inherited PostServer together with the caller's Handler and this class's TAG.
 * The methods keep no state between calls, so any order of steps, such as sending a code before
 * checking it, is up to the caller. Results never come back as return values; they reach the
 * caller only through the Handler passed to PostServer.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

public class LySafeServerData extends LyBaseServer{
	
	/**
	 * Passed as the last argument of every PostServer call in this class.
	 */
	private String TAG="LySafeServerData";

	public LySafeServerData(Context context) {
		super(context);
	}
	
	/**
	 * Besides the common token and certificate, only VerifyCode is sent; no phone number is part
	 * of this form.
	 */
	public void sendMoblie(String VerifyCode,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("VerifyCode", VerifyCode);

		PostServer("http://api.store.example/baseapi/SendMobileMessage", params, mHandler, TAG);
	}
	
	/**
	 * Sends the same fields as sendMoblie plus Nums2, to a different endpoint.
	 */
	public void checkMoblie(String Nums2,String VerifyCode,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("VerifyCode", VerifyCode);
		params.put("Nums2", Nums2);

		PostServer("http://api.store.example/baseapi/CheckMobileMessage", params, mHandler, TAG);
	}
	
	/**
	 * The parameters come in the order Nums, Nums2, VerifyCode, but the fields are put in the
	 * reverse order; that order has no effect because each field is sent under its own name.
	 */
	public void changeMobile(String Nums,String Nums2,String VerifyCode,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("VerifyCode", VerifyCode);
		params.put("Nums2", Nums2);
		params.put("Nums", Nums);

		PostServer("http://api.store.example/baseapi/ChangeMobile", params, mHandler, TAG);
	}
	
	/**
	 * Takes no caller data; the form holds only the common token and certificate.
	 */
	public void getCheckMethod(Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));

		PostServer("http://api.store.example/baseapi/GetCheckMethod", params, mHandler, TAG);
	}
	
	public void sendChangePasswordMessage(String PhoneEMail,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("PhoneEMail", PhoneEMail);

		PostServer("http://api.store.example/baseapi/SendChangePasswordMessage", params, mHandler, TAG);
	}
	
	/**
	 * Takes the same Nums and PhoneEMail fields that changePassword also sends.
	 */
	public void checkChangePasswordMessage(String Nums,String PhoneEMail,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);

		PostServer("http://api.store.example/baseapi/CheckChangePasswordMessage", params, mHandler, TAG);
	}
	
	/**
	 * Rp1 and Rp2 are sent as two separate fields and are not compared here.
	 */
	public void changePassword(String Rp1,String Rp2,String PhoneEMail,String Nums,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);
		params.put("Rp1", Rp1);
		params.put("Rp2", Rp2);

		// This request goes to an https address, while the earlier methods in this class use http.
		PostServer("https://api.store.example/baseapi/ChangePassword", params, mHandler, TAG);
	}
	
	//发送支付密码修改信息
	public void sendChangePayPasswordMessage(String PhoneEMail,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("PhoneEMail", PhoneEMail);

		PostServer("http://api.store.example/baseapi/SendChangePayPasswordMessage", params, mHandler, TAG);
	}
	
	//验证支付密码修改信息
	public void checkPayChangePasswordMessage(String Nums,String PhoneEMail,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);

		PostServer("http://api.store.example/baseapi/CheckPayChangePasswordMessage", params, mHandler, TAG);
	}
	
	//修改支付密码
	public void changePayPassword(String Rp1,String Rp2,String PhoneEMail,String Nums,Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate",preference.getString("Certificate"));
		params.put("Nums", Nums);
		params.put("PhoneEMail", PhoneEMail);
		params.put("Rp1", Rp1);
		params.put("Rp2", Rp2);

		// Like changePassword, this one posts to an https address.
		PostServer("https://api.store.example/baseapi/ChangePayPassword", params, mHandler, TAG);
	}
}

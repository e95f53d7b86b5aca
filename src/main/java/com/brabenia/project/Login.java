/*
 * Reads the current user's login state and account fields from two places: the application's
 * in-memory map and persisted storage. isLogin accepts a "true" saveTime from either the ACache
 * entry or the map, while loginStyle looks only at the map. Each getter reads its key from the map
 * and, when loginStyle is false, replaces that value with the LyPreference value under the same
 * key. Every method casts the Context to Activity, so callers must pass an Activity.
 */
package com.brabenia.project;

import android.app.Activity;
import android.content.Context;

import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.utils.ACache;
import com.brabenia.tool.LyPreference;

/**
 * 功能描述：登录相关
 */
public class Login {
	/**
	 * 功能描述：检查是否登录
	 * 
	 * @return boolean 是否登录
	 */
	public static boolean isLogin(Context context) {
		boolean flags = false;
		String saveTime = ACache.get(context).getAsString("saveTime");
		LyzbApplication application = (LyzbApplication) ((Activity) context)
				.getApplication();
		String appsaveTime = (String) application.getAppMap().get("saveTime");
		// Null from either source becomes an empty string so the equals tests below cannot throw;
		// only the exact text "true" counts as logged in.
		if (saveTime == null || saveTime.equals(null)) {
			saveTime = "";
		}
		if (appsaveTime == null || appsaveTime.equals(null)) {
			appsaveTime = "";
		}
		if (saveTime.equals("true") || appsaveTime.equals("true")) {
			flags = true;
		}
		return flags;
	}
	
	/**
	 * 功能描述：获得手机号码
	 * 
	 * @return String 手机号码
	 */
	public static String GetMoblie(Context context){
		LyzbApplication application = (LyzbApplication) ((Activity) context)
				.getApplication();
		String appCertificate = (String) application.getAppMap().get("Moblie");
		// Example: ACache holds "true" but the map has no saveTime; isLogin is true and loginStyle
		// is false, so the number comes from LyPreference.
		if(!loginStyle(context)){
			LyPreference preferUtils = new LyPreference(context);
			appCertificate = preferUtils.getString("Moblie");
		}
		return appCertificate;
	}

	/**
	 * 功能描述：检测登录类型
	 * 
	 * @return boolean
	 */
	public static boolean loginStyle(Context context) {
		boolean flags = false;
		LyzbApplication application = (LyzbApplication) ((Activity) context)
				.getApplication();
		String appsaveTime = (String) application.getAppMap().get("saveTime");
		if (appsaveTime == null || appsaveTime.equals(null)) {
			appsaveTime = "";
		}
		if (appsaveTime.equals("true")) {
			flags = true;
		}
		return flags;
	}

	/**
	 * 功能描述：获得签名
	 * 
	 * @return String 签名
	 */
	public static String getCertificate(Context context) {
		LyzbApplication application = (LyzbApplication) ((Activity) context)
				.getApplication();
		String appCertificate = (String) application.getAppMap().get("Certificate");
		// Same source choice as GetMoblie, keyed by "Certificate".
		if (!loginStyle(context)) {
			LyPreference preferUtils = new LyPreference(context);
			appCertificate = preferUtils.getString("Certificate");
		}
		return appCertificate;
	}

	/**
	 * 功能描述：获得供货商id
	 * 
	 * @return String 供货商
	 */
	public static String getIsSupplier(Context context) {
		LyzbApplication application = (LyzbApplication) ((Activity) context)
				.getApplication();
		String appCertificate = (String) application.getAppMap().get("IsSupplier");
		if (!loginStyle(context)) {
			LyPreference preferUtils = new LyPreference(context);
			appCertificate = preferUtils.getString("IsSupplier");
		}
		return appCertificate;
	}

	/**
	 * 功能描述：获得账号类型
	 * 
	 * @return String 账号类型
	 */
	public static String getAccountType(Context context) {
		LyzbApplication application = (LyzbApplication) ((Activity) context)
				.getApplication();
		String appCertificate = (String) application.getAppMap().get("AccountType");
		if (!loginStyle(context)) {
			LyPreference preferUtils = new LyPreference(context);
			appCertificate = preferUtils.getString("AccountType");
		}
		return appCertificate;
	}
}

/*
 * Starts a version check: the constructor reads the installed versionName into the shared static
 * localVersion, then sends a small JSON object as form parameter p to the check-version endpoint
 * through MyThread, which is given the caller's Handler. isupdate compares the static
 * serverVersion with localVersion.
 */
package com.brabenia.tool;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.brabenia.httpresponse.MyThread;

import org.json.JSONException;
import org.json.JSONObject;

//检测版本更新类
public class AppVersionManager {
	public static String localVersion;// 本地版本号 

	public static String serverVersion;// 服务器版本号 

	public static String Sversionaddress = "";
	public static String versionString = "";

	public static String m_appNameStr = "store.apk";
	public AppVersionManager(Context mContext, Handler mHandler) {

		try {
			localVersion = 
			mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
			// Runs even if the lookup failed, which leaves localVersion at its earlier value (null
			// on first use).
			PostServer(mHandler);
	}


	private void PostServer(Handler mHandler) {
		JSONObject Object = new JSONObject();
		try {
			Object.put("a", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	     String paparms = "p=" + Object.toString();

		Log.d("ssssss", paparms);
		MyThread thread = new MyThread(
				"http://appcenter.example/myapi/CheckVersion", paparms, mHandler);
		thread.start();
	}
	
	public boolean postCheckNewestVersionCommand2Server() {
		if (serverVersion == null || serverVersion.equals("")) {
			return false;
		}
		return true;
	}

	public boolean isupdate() {
		// Throws NullPointerException while serverVersion is null, so callers check
		// postCheckNewestVersionCommand2Server first.
		if (serverVersion.equals(localVersion)) {
			return true;
		}
		return false;
	}
}

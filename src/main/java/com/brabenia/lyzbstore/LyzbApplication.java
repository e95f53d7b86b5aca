package com.brabenia.lyzbstore;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.brabenia.lyzbstore.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class LyzbApplication extends Application{

	private Map<String, String> map;
	private PreferenceUtils preference;
	private String Url = "http://api.store.example/baseapi/";
	private String homeUrl = "http://home.store.example/api/IndexPage/";
	private String downloadUrl = "http://203.0.113.10:8890/AppService/GetAndroidVersionNumber";
	private String token = "000";
	private final String FileUrl = "";
	private int cacheTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		map = new HashMap<String, String>();
		preference = new PreferenceUtils(this);
		JPushInterface.setDebugMode(true);
	    JPushInterface.init(this);
	    preference.setBoolean("one_location",true);
	}

	public PreferenceUtils getPreference() {
		return preference;
	}

	public String getUrl() {
		return Url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getToken() {
		return token;
	}

	public Map<String, String> getAppMap() {
		return map;
	}

	public int getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(int cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	
}

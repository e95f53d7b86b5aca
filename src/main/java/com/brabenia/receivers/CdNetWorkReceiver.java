/*
 * Sets the application's cache time from the active network each time this receiver gets a
 * broadcast: no network gives 0, Wi-Fi gives 300 (5*60), and any other type gives 600 (10*60).
 */
package com.brabenia.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.project.NetWorkTime;

/**
 * 功能描述：改变缓存时间有wifi时全部更新
 */
public class CdNetWorkReceiver extends BroadcastReceiver {
	private LyzbApplication application;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// This works only when the receiving Context is an Activity; otherwise the cast fails
			// and the time is set on a newly constructed LyzbApplication object instead.
			application = (LyzbApplication) ((Activity) context)
					.getApplication();
		} catch (ClassCastException e) {
			application = new LyzbApplication();
		}
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null) {
			application.setCacheTime(NetWorkTime.NONET);
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			application.setCacheTime(NetWorkTime.WIFI);
		} else {
			application.setCacheTime(NetWorkTime.PHONE);
		}
	}
}

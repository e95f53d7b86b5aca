/*
 * Loads the home page: GetIndex returns the main data and GetMore returns further product pages.
 * Each request sends only the token, and GetMore also sends the page.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;

/**
 * 功能描述：首页数据获取
 */
public class HomeServerData extends CdBaseHttpUtils {
	private String TAG = "LyHomeServerData";

	public HomeServerData(Context m_context) {
		super(m_context);
	}

	/**
	 * 功能描述：获得数据
	 * 
	 * @param handler
	 *            Handler
	 */
	public void getHomeData(Handler handler) {
		RequestParams params = new RequestParams();
		// No certificate is sent.
		params.put("token", application.getToken());
		PostServer(application.getUrl() + "GetIndex", params, handler, TAG);
	}
	
	/**
	 * 功能描述：获得更多产品数据
	 * 
	 * @param page
	 *            页码
	 * @param handler
	 *            Handler
	 */
	public void getHomeMore(int page, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		// The int page becomes text, e.g. 3 becomes "3"; page 1 uses PostServer and any other
		// value PostNoServer.
		params.put("P", page + "");
		if (page == 1) {
			PostServer(application.getUrl() + "GetMore", params, handler, TAG);
		} else {
			PostNoServer(application.getUrl() + "GetMore", params, handler, TAG);
		}
	}
}

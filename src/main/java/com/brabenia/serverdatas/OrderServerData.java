/*
 * Builds the requests for searching and cancelling orders. Each method puts the application token
 * and the stored login certificate into a new RequestParams, then adds its own fields. It posts
 * them to the base URL plus an endpoint name, and the reply goes to the caller's Handler.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/***
 * 订单
 */
public class OrderServerData extends CdBaseHttpUtils {
	private String TAG = "OrderServerData";

	public OrderServerData(Context context) {
		super(context);
	}

	/**
	 * 搜索
	 */
	public void getSearchOrder(String Content, String State, String Page,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("State", State);
		params.put("Content", Content);
		params.put("Page", Page);
		// Search goes through PostNoServer, while cancelling goes through PostServer. Page is
		// forwarded as the caller's string.
		PostNoServer(application.getUrl() + "SearchOrder", params, handler, TAG);

	}

	/**
	 * 订单取消
	 */
	public void stopOrder(String OrderNo, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("OrderNo", OrderNo);
		PostServer(application.getUrl() + "StopOrder", params, handler, TAG);
	}

}

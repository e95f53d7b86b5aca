/*
 * Lists, adds and removes the member's saved products. Each request carries the token and Login
 * certificate, posts to a named endpoint and replies on the caller's Handler.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/**
 * 功能描述：我的收藏
 */
public class CollectServerData extends CdBaseHttpUtils {
	private String TAG = "CollectServerData";

	public CollectServerData(Context m_context) {
		super(m_context);
	}
	
	/**
	 * 功能描述：获取收藏列表，不要动画
	 * 
	 * @param Page
	 *            页码
	 * @param handler
	 *            Handler
	 */
	public void getCollection(String Page, Handler handler) {
		// Listing uses PostNoServer, while add and delete use PostServer; Page is the page number
		// as a string.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Page", Page);
		PostNoServer(application.getUrl() + "MyCollection", params,
				handler, TAG);
	}

	/**
	 * 功能描述：添加到收藏
	 * 
	 * @param id
	 *            产品Id
	 * @param handler
	 *            Handler
	 */
	public void addCollection(String id, Handler handler) {
		// The parameter name here is lowercase id, unlike Ids for deletion.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("id", id);
		PostServer(application.getUrl() + "AddToSC", params,
				handler, TAG);
	}

	/**
	 * 功能描述：删除收藏
	 * 
	 * @param Ids
	 *            产品Id
	 * @param handler
	 *            Handler
	 */
	public void deleteCollection(String Ids, Handler handler) {
		// Ids is sent as one string value, however many products it names.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Ids", Ids);
		PostServer(application.getUrl() + "DelCollection", params,
				handler, TAG);
	}
}

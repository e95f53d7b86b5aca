/*
 * Wraps the favourites endpoints: listing saved items page by page, adding one item and removing
 * one or more. Each method builds a new RequestParams with the fixed token and the stored
 * certificate, adds its single field, and posts to a fixed URL; the list call goes through
 * PostNoDialogServer while adding and deleting go through PostServer.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 收藏
 */
public class LyCollectServerData extends LyBaseServer {

	private String TAG = "LyCollectServerData";

	public LyCollectServerData(Context context) {
		super(context);
	}
	
	/**
	 * 获取收藏列表
	 * @param Page
	 * @param handler
	 */
	public void getCollection(String Page, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// The page number is taken as a String and sent as is, so the caller does the
		// number-to-text conversion.
		params.put("Page", Page);
		
		String url = "http://api.shop.example/baseapi/MyCollection";
		// Unlike the other two calls here, the list request uses PostNoDialogServer rather than
		// PostServer.
		PostNoDialogServer(url, params, handler, TAG);
	}
	
	/**
	 * 添加收藏
	 * @param id
	 * @param handler
	 */
	public void addCollection(String id, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("id", id);
		
		String url = "http://api.shop.example/baseapi/AddToSC";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 删除收藏 
	 * @param Ids  支持删除多个，格式:1,2,3
	 * @param handler
	 */
	public void deleteCollection(String Ids, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// The whole joined string goes in one field, so deleting several favourites takes a single
		// request.
		params.put("Ids", Ids);
		
		String url = "http://api.shop.example/baseapi/DelCollection";
		PostServer(url, params, handler, TAG);
	}
}

/*
 * Wraps order searching and order closing. Each method builds a new RequestParams with the fixed
 * token and the stored certificate, adds its fields, and posts to a fixed URL through PostServer
 * with the caller's Handler; no state is kept between calls.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 订单
 */
public class LyOrderServerData extends LyBaseServer {

	private String TAG = "LyOrderServerData";

	public LyOrderServerData(Context context) {
		super(context);
	}
	
	/**
	 * 搜索订单
	 * @param Content
	 * @param State -1获取全部，（待付款0；待发货1；待收货2；已取消3；已收货4）
	 * @param Page
	 * @param handler
	 */
	public void getSearchOrder(String Content, String State, String Page, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("State", State);
		params.put("Content", Content);
		// State, Content and Page are all Strings and are sent unchanged, so the caller converts
		// numbers such as -1 for every state to text.
		params.put("Page", Page);
		
		String url = "http://api.shop.example/baseapi/SearchOrder";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 接口名称：关闭订单
	 * @param OrderNo
	 * @param handler
	 */
	public void stopOrder(String OrderNo, Handler handler){
		
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// Only the order number identifies the order to close.
		params.put("OrderNo", OrderNo);
		
		String url = "http://api.shop.example/baseapi/StopOrder";
		PostServer(url, params, handler, TAG);
	}

}

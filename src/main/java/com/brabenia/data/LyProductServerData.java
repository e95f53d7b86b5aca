/*
 * Wraps the product endpoints: product detail, delivery areas for one product, keyword search and
 * hot search keys. Detail and delivery-area calls send the stored certificate, while search and
 * hot keys send only the fixed token. Requests go through PostServer, except the delivery-area
 * call, which uses PostNoDialogServer.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 产品接口
 */
public class LyProductServerData extends LyBaseServer {

	private String TAG = "LyProductServerData";

	public LyProductServerData(Context context) {
		super(context);
	}

	/**
	 * 获取产品详情
	 * 
	 * @param Code
	 *            产品Code或产品Id，可以从产品列表中获得
	 * @param handler
	 */
	public void getProductDetail(String Code, Handler handler) {

		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// Code may be either a product code or an ID; it is sent as given in one field.
		params.put("Code", Code);

		String url = "http://api.shop.example/baseapi/ProductDetail";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 获取配送区域
	 * @param productId
	 * @param handler
	 */
	public void getProductAddress(String productId, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("productId", productId);
		
		String url = "http://api.shop.example/baseapi/GetDeliveryAreaForSingleProduct";
		// Uses PostNoDialogServer, unlike the detail request.
		PostNoDialogServer(url, params, handler, TAG);
	}
	
	/**
	 * 搜索获取产品列表
	 * @param t
	 * @param P
	 * @param handler
	 */
	public void getSearchList(String t, String P, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		// Search sends only the token, the text t and the page P, with no certificate.
		params.put("t", t);
		params.put("P", P);
		
		String url = "http://api.shop.example/baseapi/SearchProductList";
		PostServer(url, params, handler, TAG);
	}
	/**
	 * 获取热键
	 * @param handler
	 */
	public void getHotKey(Handler handler){
		RequestParams params = new RequestParams();
		// The token is the only field, so the result does not depend on any stored account.
		params.put("token", "000");
		
		String url = "http://api.shop.example/baseapi/GetHotSearchKey";
		PostServer(url, params, handler, TAG);
	}
	

}

/*
 * Fetches product data: detail by code, SKU data by commodity and product id, delivery areas,
 * search results and hot search keywords. Most requests carry the token and Login certificate, but
 * getHotKey sends only the token. Results go to the caller's Handler through PostServer or
 * PostNoServer.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/**
 * 功能描述：产品详情数据获取
 */
public class GoodDetailServerData extends CdBaseHttpUtils {
	private String TAG = "GoodDetailServerData";

	public GoodDetailServerData(Context m_context) {
		super(m_context);
	}
	
	/**
	 * 功能描述：获得产品详情数据
	 * 
	 * @param Code
	 *            产品Code
	 * @param handler
	 *            Handler
	 */
	public void getProductDetail(String Code, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("Code", Code);
		PostServer(application.getUrl() + "ProductDetail", params,
				handler, TAG);
	}
	
	/**
	 * 功能描述：获得产品Sku数据
	 * 
	 * @param CommodityId
	 *            商品Id
	 * @param ProductId
	 *            产品Id
	 * @param handler
	 *            Handler
	 */
	public void getProductSKU(String CommodityId, String ProductId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("CommodityId", CommodityId);
		params.put("ProductId", ProductId);
		// Logged under the tag "SKUData" rather than this class's TAG.
		PostServer(application.getUrl() + "GetCommodityDetail", params,
				handler, "SKUData");
	}

	/**
	 * 功能描述：获得产品配送区域
	 * 
	 * @param productId
	 *            产品Id
	 * @param handler
	 */
	public void getProductAddress(String productId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("productId", productId);
		// Sent through PostNoServer, unlike the detail and SKU requests.
		PostNoServer(application.getUrl() + "GetDeliveryAreaForSingleProduct", params,
				handler, TAG);
	}

	/**
	 * 功能描述：产品搜索
	 * 
	 * @param t
	 *            t
	 * @param P
	 *            页码
	 * @param handler
	 */
	public void getSearchList(String t, String P, Handler handler) {
		// t is sent as given and P as the page; P must not be null, because it is compared below.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("t", t);
		params.put("P", P);
		params.put("certificate", Login.getCertificate(context));
		// P "1" goes through PostServer and every other page through PostNoServer, e.g. "2"; a
		// value like "01" is not treated as the first page.
		if (P.equals("1")) {
			PostServer(application.getUrl() + "SearchProductList", params,
					handler, TAG);
		} else {
			PostNoServer(application.getUrl() + "SearchProductList", params,
					handler, TAG);
		}

	}

	/**
	 * 功能描述：获得搜索热词
	 * 
	 * @param handler
	 */
	public void getHotKey(Handler handler) {
		// No certificate is added, so this call never reaches Login and its Activity cast.
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		PostServer(application.getUrl() + "GetHotSearchKey", params,
				handler, TAG);
	}
}

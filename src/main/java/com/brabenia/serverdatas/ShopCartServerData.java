/*
 * Wraps the shopping-cart calls: item count, full contents, adding single items or batches,
 * increasing, decreasing or deleting lines, and postage and freight for an order. Every request
 * carries the application token and stored login certificate. All calls but the count lookup post
 * through PostServer, and the count uses PostNoServer. Int arguments are turned into strings with
 * + "" before being put.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/***
 * 购物车
 */
public class ShopCartServerData extends CdBaseHttpUtils {
	private String TAG = "ShopCartServerData";

	public ShopCartServerData(Context context) {
		super(context);
	}

	/**
	 * 购物车数量
	 */
	public void getShopCartNumber(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		String url = application.getUrl() + "GetCartCount";
		PostNoServer(url, params, handler, TAG);

	}

	/**
	 * 批量增加到购物车
	 */
	public void batchAddCart(String cids, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// The batch is passed as the single string cids and forwarded to AddFavToCart unchanged.
		params.put("cids", cids);
		String url = application.getUrl() + "AddFavToCart";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 加入购物车
	 */
	public void addCartData(String ProductID, String CommodityId, int Total,
			int Ticket, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("ProductID", ProductID);
		params.put("CommodityId", CommodityId);
		// Total and Ticket are ints converted to decimal text, so Total 3 and Ticket 0 go out as
		// "3" and "0".
		params.put("Total", Total + "");
		params.put("Ticket", Ticket + "");
		String url = application.getUrl() + "AddToCart";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 购物车数据请求
	 */
	public void getCartData(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		String url = application.getUrl() + "ShopCart";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 获取订单运费计算公式
	 */
	public void getPostage(int MailQty, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// MailQty goes out as text, so 5 becomes "5". GetMailTotal receives only this quantity.
		// getFreight sends commodity ids and an address to a different endpoint.
		params.put("MailQty", MailQty + "");
		String url = application.getUrl() + "GetMailTotal";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 计算订单运费
	 */
	public void getFreight(String ShopId, String addressId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// The ShopId argument is sent under the key CommodityIds, so its value must match what
		// that server field expects.
		params.put("CommodityIds", ShopId);
		params.put("strAddressId", addressId);
		String url = application.getUrl() + "UpdateMailPayment";
		PostServer(url, params, handler, TAG);

	}

	/**
	 * 购物车减量
	 */
	public void deleteCartAound(String ProductID, String CommodityId,
			int Total, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("ProductID", ProductID);
		params.put("CommodityId", CommodityId);
		// Decrease sends Total but no Ticket, while the increase call sends both. Total is
		// whatever amount the caller passes, so 1 is sent as "1".
		params.put("Total", Total + "");
		String url = application.getUrl() + "ShopCartDecrease";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 购物车删除商品
	 */
	public void deleteCartData(String ProductID, String CommodityId,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("ProductID", ProductID);
		// Deletion identifies the line only by ProductID and CommodityId and sends no quantity.
		params.put("CommodityId", CommodityId);
		String url = application.getUrl() + "ShopCartDelete";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 购物车加量
	 */
	public void addCartAound(String ProductID, String CommodityId, int Total,
			int Ticket, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("ProductID", ProductID);
		params.put("CommodityId", CommodityId);
		params.put("Total", Total + "");
		params.put("Ticket", Ticket + "");
		String url = application.getUrl() + "ShopCartAdd";
		PostServer(url, params, handler, TAG);
	}
}

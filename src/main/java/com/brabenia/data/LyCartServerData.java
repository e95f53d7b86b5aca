/*
 * Wraps the shopping-cart endpoints: reading the cart, adding items, raising or lowering a
 * quantity, removing an entry, fetching postage and moving favourites into the cart. Every method
 * starts from a new RequestParams with the fixed token field and the certificate from the
 * inherited preference store, adds its product or quantity fields, and posts to its own fixed URL
 * through the inherited PostServer with the caller's Handler and the static TAG. No state is kept
 * between calls, and most integer arguments are turned into text with String.valueOf before they
 * are added.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 购物车接口
 */
public class LyCartServerData extends LyBaseServer {

	/**
	 * Shared by every instance and passed as the last argument of each PostServer call.
	 */
	private static final String TAG = "LyCartServerData";

	public LyCartServerData(Context context) {
		super(context);
	}

	/**
	 * 获取购物车数据
	 * 
	 * @param handler
	 */
	public void getCartData(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));

		String url = "http://api.shop.example/baseapi/ShopCart";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 添加购物车
	 * 
	 * @param ProductID
	 *            产品id
	 * @param CommodityId
	 *            商品id
	 * @param Total
	 *            总数量
	 * @param Ticket
	 *            点券
	 * @param handler
	 */
	public void addCartData(String ProductID, String CommodityId, int Total, int Ticket, Handler handler) {

		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("ProductID", ProductID);		
		params.put("CommodityId", CommodityId);
		// Total and Ticket become decimal text, so a Total of 3 is sent as "3".
		params.put("Total", String.valueOf(Total));
		params.put("Ticket", String.valueOf(Ticket));

		String url = "http://api.shop.example/baseapi/AddToCart";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 加减数量
	 * @param ProductID
	 * @param CommodityId
	 * @param Total
	 * @param Ticket
	 * @param handler
	 */
	public void addCartAound(String ProductID, String CommodityId, int Total, int Ticket, Handler handler) {
		// Sends exactly the same four fields as addCartData; only the endpoint differs, so the two
		// calls are told apart by URL alone.
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("ProductID", ProductID);		
		params.put("CommodityId", CommodityId);
		params.put("Total", String.valueOf(Total));
		params.put("Ticket", String.valueOf(Ticket));

		String url = "http://api.shop.example/baseapi/ShopCartAdd";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 
	 * 删除购物车
	 * 
	 * @param ProductID
	 *            产品Id，在前天使用购物车后返回的数据中可以获得
	 * @param CommodityId
	 *            商品Id，在前天使用购物车后返回的数据中可以获得
	 * @param handler
	 */
	public void deleteCartData(String ProductID, String CommodityId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("ProductID", ProductID);
		// Both IDs are sent, and nothing on this side checks that they belong to the same cart
		// entry.
		params.put("CommodityId", CommodityId);

		String url = "http://api.shop.example/baseapi/ShopCartDelete";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 减购物车数量
	 * @param ProductID
	 * @param CommodityId
	 * @param Total
	 * @param handler
	 */
	public void deleteCartAound(String ProductID, String CommodityId, int Total, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("ProductID", ProductID);
		params.put("CommodityId", CommodityId);
		// Here Total is put as an int directly rather than first converted with String.valueOf as
		// in the other methods.
		params.put("Total", Total);

		String url = "http://api.shop.example/baseapi/ShopCartDecrease";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 获取邮费
	 * @param MailQty
	 * @param handler
	 */
	public void getPostage(int MailQty, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// MailQty is the only field besides the token and certificate, sent as text, so a quantity
		// of 2 goes out as "2".
		params.put("MailQty", String.valueOf(MailQty));
		
		String url = "http://api.shop.example/baseapi/GetMailTotal";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 接口名称：批量加入购物车
	 * @param cids  字符串“，”分隔的ID，这些id列表从获取收藏接口获得
	 * @param handler
	 */
	public void batchAddCart(String cids, Handler handler) {

		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// The joined ID string is sent unchanged in one field; no splitting or checking happens on
		// this side.
		params.put("cids", cids);

		String url = "http://api.shop.example/baseapi/AddFavToCart";
		PostServer(url, params, handler, TAG);
	}
}

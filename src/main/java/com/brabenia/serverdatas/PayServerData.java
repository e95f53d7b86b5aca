/*
 * Sends the checkout and payment calls: creating an order from ids or directly from one product,
 * checking stock, fetching Alipay, WeChat or fund payment parameters, reading the prepaid amount
 * and checking the delivery area. Every method posts through PostServer with the same token and
 * certificate pair. Results reach the given Handler instead of being returned.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/***
 * 支付
 */
public class PayServerData extends CdBaseHttpUtils {
	private String TAG = "LyPayServerData";

	public PayServerData(Context context) {
		super(context);
	}

	/**
	 * 创建订单
	 */
	public void createOrder(String ids, String strRemark, String strAddressId,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("ids", ids);
		// Appending "" turns a null remark into the text "null" before it is sent. commodityOrder
		// passes its remark unchanged.
		params.put("strRemark", strRemark + "");
		params.put("strAddressId", strAddressId);
		String url = application.getUrl() + "CreateOrder";
		PostServer(url, params, handler, TAG);

	}

	/**
	 * 检查订单库存
	 */
	public void checkOrder(String OrderNo, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("OrderNo", OrderNo);
		String url = application.getUrl() + "CheckOrderCommodityNums";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 支付宝支付
	 */
	public void getAlipayParam(String OrderNo, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("OrderNo", OrderNo);
		// The three payment methods differ only in the endpoint name. ZfbPayOrder, WxPayOrder and
		// YchkPayOrder each receive the same token, certificate and OrderNo fields.
		String url = application.getUrl() + "ZfbPayOrder";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 微信支付
	 */
	public void getWeChatParam(String OrderNo, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("OrderNo", OrderNo);
		String url = application.getUrl() + "WxPayOrder";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 资金支付
	 */
	public void payFund(String OrderNo, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("OrderNo", OrderNo);
		String url = application.getUrl() + "YchkPayOrder";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 产品直接订购
	 */
	public void commodityOrder(String ProductID, String CommodityId,
			String Total, String Ticket, String ids, String strRemark,
			String strAddressId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// Product, commodity, quantity and ticket values arrive as strings and are forwarded
		// unchanged, so any number formatting is the caller's job. ShopCartServerData.addCartData
		// takes Total and Ticket as ints instead.
		params.put("ProductID", ProductID);
		params.put("CommodityId", CommodityId);
		params.put("Total", Total);
		params.put("Ticket", Ticket);
		params.put("ids", ids);
		params.put("strRemark", strRemark);
		params.put("strAddressId", strAddressId);
		String url = application.getUrl() + "CreateOrderByCommodityDetail";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 用户预存交易金额
	 */
	public void getHotPay(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// Only the token and certificate are sent. The prepaid amount comes back through the
		// handler.
		String url = application.getUrl() + "GetUserPrePay";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 检查配送区域
	 */
	public void checkArea(String recvCountyId, String productIds,
			String productNames, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// The county id, product ids and product names each travel as one string field, so several
		// products must be combined into those values before this call.
		params.put("recvCountyId", recvCountyId);
		params.put("productIds", productIds);
		params.put("productNames", productNames);
		String url = application.getUrl() + "CheckDeliveryArea";
		PostServer(url, params, handler, TAG);
	}

}

/*
 * Wraps the checkout and payment endpoints: creating an order from cart entries or straight from a
 * product, checking stock for an order, fetching payment parameters for the two external payment
 * services or paying from the account balance, reading usable vouchers, and checking whether
 * products ship to a county. Each method builds a new RequestParams with the fixed token and the
 * stored certificate, adds its fields, and posts through PostServer with the caller's Handler and
 * this class's TAG. An order number returned by order creation is what the check and payment
 * methods take, but the class keeps no state and enforces no order.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 支付接口
 */
public class LyPayServerData extends LyBaseServer {

	private String TAG = "LyPayServerData";

	public LyPayServerData(Context context) {
		super(context);
	}

	/**
	 * 生成订单
	 * 
	 * @param ids
	 *            购物车id，多个以逗号分隔，如：1，2
	 * @param strRemark
	 *            订单备注
	 * @param strAddressId
	 *            收货地址id，从获取账号下的收货地址中获取
	 * @param handler
	 */
	public void createOrder(String ids, String strRemark, String strAddressId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// The cart IDs go out as one joined string in a single field.
		params.put("ids", ids);
		params.put("strRemark", strRemark);
		params.put("strAddressId", strAddressId);

		String url = "http://api.shop.example/baseapi/CreateOrder";
		PostServer(url, params, handler, TAG);
	}

	
	/**
	 * 检查订单
	 * @param OrderNo 订单号
	 * @param handler
	 */
	public void checkOrder(String OrderNo, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// Only the order number is sent, so the stock check covers whatever items that order
		// holds.
		params.put("OrderNo", OrderNo);
		
		String url = "http://api.shop.example/baseapi/CheckOrderCommodityNums";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 根据订单号生成支付宝支付参数
	 * @param OrderNo
	 * @param handler
	 */
	public void getAlipayParam(String OrderNo, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		// The payment-parameter calls here and below differ only in endpoint URL; each sends just
		// the order number.
		params.put("OrderNo", OrderNo);
		
		String url = "http://api.shop.example/baseapi/ZfbPayOrder";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 根据订单号生成微信支付参数
	 * @param OrderNo
	 * @param handler
	 */
	public void getWeChatParam(String OrderNo, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("OrderNo", OrderNo);
		
		String url = "http://api.shop.example/baseapi/WxPayOrder";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 资金支付
	 * @param OrderNo
	 * @param handler
	 */
	public void payFund(String OrderNo, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("OrderNo", OrderNo);
		
		String url = "http://api.shop.example/baseapi/YchkPayOrder";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 立即购买
	 */
	public void commodityOrder(String ProductID, String CommodityId, String Total, String Ticket,
			String ids, String strRemark, String strAddressId, 
			Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("ProductID", ProductID);
		params.put("CommodityId", CommodityId);
		// All seven fields arrive as Strings and are sent unchanged, so numeric quantities must
		// already be text.
		params.put("Total", Total);
		params.put("Ticket", Ticket);
		// Both the single-product fields above and the cart IDs here are sent in the same request.
		params.put("ids", ids);
		params.put("strRemark", strRemark);
		params.put("strAddressId", strAddressId);

		String url = "http://api.shop.example/baseapi/CreateOrderByCommodityDetail";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 获取可用点卷
	 * @param handler
	 */
	public void getHotPay(Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		// Only the token and certificate are sent, so the result depends on the account the
		// certificate identifies.
		params.put("certificate", preference.getString("Certificate"));
		
		String url = "http://api.shop.example/baseapi/GetUserPrePay";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 检查配送区域
	 * @param recvCountyId	
	 * @param productIds
	 * @param productNames
	 * @param handler
	 */
	public void checkArea(String recvCountyId, String productIds, String productNames, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("recvCountyId", recvCountyId);
		params.put("productIds", productIds);
		// Product IDs and names travel as two separate strings; nothing here checks that their
		// counts match.
		params.put("productNames", productNames);
		
		String url = "http://api.shop.example/baseapi/CheckDeliveryArea";
		PostServer(url, params, handler, TAG);
	}
}

/*
 * Requests one order's details or stops an order, each with the token and Login certificate,
 * posting to GetOrderDetail or StopOrder.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/**
 * 功能描述：订单详情数据获取
 */
public class OrderDetailServerData extends CdBaseHttpUtils {
	private String TAG = "OrderDetailServerData";

	public OrderDetailServerData(Context m_context) {
		super(m_context);
	}
	
	/**
	 * 功能描述：获得订单详情数据
	 * 
	 * @param handler
	 * @param content 订单类型
	 * @param source 订单来源
	 * @param id 订单Id
	 * @param orderNo 订单No
	 */
	public void getOrderDetail(Handler handler, int content, int source, String id, String orderNo) {
		RequestParams params = new RequestParams();
		params.put("certificate", Login.getCertificate(context));
		params.put("token", application.getToken());
		// Content goes as an int, and Id is always sent.
		params.put("Content", content);
		params.put("Id", id);
		// The extra field depends on content: 1 adds Source "1" and ignores the source argument, 2
		// adds OrderNo, and any other value adds neither; e.g. content 2 sends Content, Id and
		// OrderNo.
		if (content == 1) {
			params.put("Source", "1");
		} else if (content == 2) {
			params.put("OrderNo", orderNo);
		}
		PostServer(application.getUrl() + "GetOrderDetail", params,
				handler, TAG);
	}
	
	/**
	 * 功能描述：终止订单
	 * 
	 * @param OrderNo
	 *            订单No
	 * @param handler
	 *            Handler
	 */
	public void stopOrder(String OrderNo, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// Only OrderNo identifies the order to stop.
		params.put("OrderNo", OrderNo);
		PostServer(application.getUrl() + "StopOrder", params,
				handler, TAG);
	}
}

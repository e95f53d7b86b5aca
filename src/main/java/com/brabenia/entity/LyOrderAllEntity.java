package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * @Description:订单列表
 */
public class LyOrderAllEntity {

	/**
	 * CanPay is kept as a String. A JSON boolean or number arrives as its text, so true becomes
	 * "true".
	 */
	@Expose
	public String CanPay;
	/**
	 * 订单创建时间
	 */
	@Expose
	public String CreateTime;
	/**
	 * 订单ID
	 */
	@Expose
	public String Id;
	/**
	 * 订单子项
	 */
	@Expose
	public ArrayList<LyOrderChildEntity> Items;
	/**
	 * 订单号
	 */
	@Expose
	public String OrderNo;
	/**
	 * 数量
	 */
	@Expose
	public int Qty;
	/**
	 * 状态
	 */
	@Expose
	public String State;// 1为待付款 2为待发货 3为待收货 5为完成 6为取消

}

package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:购物车列表实体
 */
public class LyShopCartEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 是否能购买 1能 0否
	 */
	@Expose
	public String CanBuy;
	/**
	 * @Fields Code : 编号
	 */
	@Expose
	public String Code;
	/**
	 * @Fields Id : ID
	 */
	@Expose
	public String Id;
	/**
	 * 邮费价格
	 */
	@Expose
	public String MailPaymentTotal;
	/**
	 * 邮费市场价
	 */
	@Expose
	public String MailPaymentTotal2;
	/**
	 * 邮费数量
	 */
	@Expose
	public int MailQty;

	/**
	 * @Fields Name : 商品名称
	 */
	@Expose
	public String Name;
	/**
	 * @Fields Nums : 数量
	 */
	@Expose
	public String Nums;
	/**
	 * 不能购买提示
	 */
	@Expose
	public String PID;
	/**
	 * @Fields PaymentTotal : 商品付款总价格
	 */
	@Expose
	public String PaymentTotal;
	/**
	 * @Fields Pic : 商品图片
	 */
	@Expose
	public String Pic;
	/**
	 * @Fields Price : 价格
	 */
	@Expose
	public float Price;
	/**
	 * 商品类型
	 */
	@Expose
	public int ProductClass;
	/**
	 * @Fields Qty : 数量
	 */
	@Expose
	public int Qty;
	/**
	 * 已购买过票
	 */
	@Expose
	public String hasBuyTicket;
	/**
	 * 有票 0无 1有
	 */
	@Expose
	public String hasTicket;
	/**
	 * Url has no description and binds by the exact key Url.
	 */
	@Expose
	public String Url;

	// ------------------------非序列化

	// 数据操作 0不变、1新增、2修改、3删除
	public int state = 1;
}

package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:限购实体
 */
public class LyHomeLimitItemEntity {

	/**
	 * 广告代码
	 */
	@Expose
	public String AdCode;
	/**
	 * Id
	 */
	@Expose
	public String Id;
	/**
	 * 商品标题
	 */
	@Expose
	public String Name;
	/**
	 * 备注
	 */
	@Expose
	public String Nums;
	/**
	 * 序号
	 */
	@Expose
	public int Order;
	/**
	 * 图片地址
	 */
	@Expose
	public String PicPath;
	/**
	 * 价格
	 */
	@Expose
	public double Price;
	/**
	 * 特点
	 */
	@Expose
	public String SellingPoint;
	/**
	 * 类型 0无链接，1为商品, 2为地址, 3为分类
	 */
	@Expose
	public int Type;
	/**
	 * URL
	 */
	@Expose
	public String Url;
}

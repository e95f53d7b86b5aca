package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:广告实体
 */
public class LyHomeAdvertisementEntity {
	/**
	 * 广告代码
	 */
	@Expose
	public String AdCode;
	/**
	 * 广告链接地址
	 */
	@Expose
	public String AdUrl;
	/**
	 * Id, Name and Nums bind to JSON keys by exact field name, case included.
	 */
	@Expose
	public String Id;
	@Expose
	public String Name;
	@Expose
	public String Nums;
	/**
	 * 排序
	 */
	@Expose
	public int Order;
	/**
	 * 图片地址
	 */
	@Expose
	public String PicPath;
	/**
	 * 类型 0为无链接，1为商品, 2为地址, 3分类
	 */
	@Expose
	public int Type;
}

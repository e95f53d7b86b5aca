package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:楼层二级分类实体
 */
public class LyHomeFloorItemEntity {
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
	 * 对应的商品ID或分类ID或专题ID
	 */
	@Expose
	public String MobileHomePageCommodityCategoryId;
	/**
	 * Name is a separate field from Nums, which holds the ad title. Both bind by exact,
	 * case-sensitive key.
	 */
	@Expose
	public String Name;
	/**
	 * 广告标题
	 */
	@Expose
	public String Nums;
	/**
	 * 顺序
	 */
	@Expose
	public int Order;
	/**
	 * 广告图片地址
	 */
	@Expose
	public String PicPath;
	/**
	 * 价格
	 */
	@Expose
	public double Price;
	/**
	 * 类型 0为无链接，1为商品, 2为地址, 3分类
	 */
	@Expose
	public int Type;
	/**
	 * 跳转URL
	 */
	@Expose
	public String Url;
}

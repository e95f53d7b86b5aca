package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:楼层子项实体
 */
public class LyHomeFloorSortItemEntity {
	/**
	 * 广告代码
	 */
	@Expose
	public String AdCode;
	/**
	 * 分类Id
	 */
	@Expose
	public String Id;
	/**
	 * 分类名称
	 */
	@Expose
	public String Name;
	/**
	 * 备注
	 */
	@Expose
	public String Nums;
	/**
	 * If the Order key is missing, this stays 0.
	 */
	@Expose
	public int Order;
	/**
	 * This is kept as the raw string sent, and no values are interpreted here.
	 */
	@Expose
	public String PicChangeFlag;
	/**
	 * 图片
	 */
	@Expose
	public String PicPath;
	/**
	 * 广告类型 0为无链接，1为商品, 2为地址, 3分类 4为楼层广告
	 */
	@Expose
	public int Type;
	/**
	 * 跳转url
	 */
	@Expose
	public String Url;
}

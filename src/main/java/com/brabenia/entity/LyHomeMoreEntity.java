package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:更多页
 */
public class LyHomeMoreEntity {
	/**
	 * @Fields Code : 商品编号
	 */
	@Expose
	public String Code;
	/**
	 * @Fields Id : ID
	 */
	@Expose
	public String Id;
	/**
	 * @Fields Name : 名称
	 */
	@Expose
	public String Name;
	/**
	 * 在售
	 */
	@Expose
	public String OnSale;
	/**
	 * @Fields Pic : 图片
	 */
	@Expose
	public String Pic;
	/**
	 * 现价
	 */
	@Expose
	public String Price;

	/**
	 * @Fields ProductID : 商品ID
	 */
	@Expose
	public String ProductID;
	/**
	 * 已售
	 */
	@Expose
	public String Sale;
}

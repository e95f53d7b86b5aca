package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:三级分类实体
 */
public class LySortThreeEntity implements Serializable {
	/**
	 * Changing this id makes third-level entries serialized earlier unreadable. Sale is an int
	 * here, while LyHomeMoreEntity keeps it as a String.
	 */
	private static final long serialVersionUID = 1L;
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
	 * @Fields Pic : 第三级图片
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
	public int Sale;
}

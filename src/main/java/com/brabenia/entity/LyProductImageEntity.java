/*
 * Gson-filled product image record whose own Id is numeric, while its nested Resource holds a text
 * Id and Type pair.
 */
package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:图片
 */
public class LyProductImageEntity {
	/**
	 * 启用模式
	 */
	@Expose
	public int EnabledState;
	/**
	 * ID
	 */
	@Expose
	public int Id;
	/**
	 * 图片
	 */
	@Expose
	public String Image;
	/**
	 * 图片类型
	 */
	@Expose
	public int ImageType;
	/**
	 * Same exposed text field as the one on an address record.
	 */
	@Expose
	public String NoUpdateList;
	/**
	 * 源
	 */
	@Expose
	public LyProductImageResourceEntity Resource;
	/**
	 * 排序
	 */
	@Expose
	public int Sort;
	/**
	 * 类型
	 */
	@Expose
	public String Type;
}

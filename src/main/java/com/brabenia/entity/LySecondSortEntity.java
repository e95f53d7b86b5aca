package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:分类实体
 */
public class LySecondSortEntity implements Serializable {
	/**
	 * Serializing this also writes each LySecondEntity in datas, so both classes must stay
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * @Fields Title : 标题
	 */
	@Expose
	public String Title;
	/**
	 * @Fields Pic : 图片地址
	 */
	@Expose
	public String Pic;
	/**
	 * @Fields Url : 链接地址
	 */
	@Expose
	public String Url;

	/**
	 * @Fields datas : 二级分类列表
	 */
	@Expose
	public ArrayList<LySecondEntity> datas;
}

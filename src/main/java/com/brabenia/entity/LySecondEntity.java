package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:二级菜单实体
 */
public class LySecondEntity implements Serializable {
	/**
	 * LySecondSortEntity.datas holds these, so changing this breaks reading previously serialized
	 * lists.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * @Fields Id : 二级分类ID
	 */
	@Expose
	public String Id;
	/**
	 * @Fields Pic : 图片
	 */
	@Expose
	public String Pic;
	/**
	 * @Fields Title : 标题
	 */
	@Expose
	public String Title;
	/**
	 * @Fields Url : 链接
	 */
	@Expose
	public String Url;
}

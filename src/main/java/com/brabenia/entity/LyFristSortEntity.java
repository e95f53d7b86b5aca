package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:一级菜单实体
 */
public class LyFristSortEntity implements Serializable {
	/**
	 * Changing this breaks reading first-level categories serialized with the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * @Fields Id : 分类ID
	 */
	@Expose
	public String Id;
	/**
	 * @Fields Name : 分类名称
	 */
	@Expose
	public String Name;
}

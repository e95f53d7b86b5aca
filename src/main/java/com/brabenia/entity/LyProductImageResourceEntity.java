package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:图片源
 */
public class LyProductImageResourceEntity {
	/**
	 * ID
	 */
	@Expose
	public String Id;
	/**
	 * 类型
	 */
	@Expose
	public String Type;
}

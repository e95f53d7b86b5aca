package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:商品目的地
 */
public class LyProductAddressEntity {
	/**
	 * ID
	 */
	@Expose
	public String Id;
	/**
	 * 名字
	 */
	@Expose
	public String Name;
	/**
	 * 有效
	 */
	@Expose
	public boolean IsCan;
}

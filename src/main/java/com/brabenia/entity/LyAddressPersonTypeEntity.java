/*
 * Holds the Id and Type that Gson reads into an address's Member.
 */
package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:地址持有人实体
 */
public class LyAddressPersonTypeEntity implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;
	// 序列化 Id
	@Expose
	public String Id;
	// 序列化 Type
	@Expose
	public String Type;
}

/*
 * Serializable record of four text fields filled from JSON by Gson.
 */
package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:修改登录密码方式
 */
public class LyMdifyPasswordWayEntity implements Serializable {
	/**
	 * Fixed version id keeps Java serialization of this class stable.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	public String Id;
	@Expose
	public String Code;
	@Expose
	public String Title;
	@Expose
	public String Value;
}

package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:大的广告图片
 */
public class LyHomeNoticeEntity {
	/**
	 * 广告Code
	 */
	@Expose
	public String AdCode;
	/**
	 * 广告连接地址
	 */
	@Expose
	public String AdUrl;
	/**
	 * 标题
	 */
	@Expose
	public String Nums;
	/**
	 * 图片地址
	 */
	@Expose
	public String PicPath;
	/**
	 * 广告跳转类型
	 */
	@Expose
	public int Type;// 0 :无链接， 1:商品 ，2专题
}

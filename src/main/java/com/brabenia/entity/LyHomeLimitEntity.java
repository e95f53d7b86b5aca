package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description:限购
 */
public class LyHomeLimitEntity {
	/**
	 * 商品列表
	 */
	@Expose
	public List<LyHomeLimitItemEntity> CommodityList;
	/**
	 * 是否展示
	 */
	@Expose
	public boolean Display;
	/**
	 * 结束时间
	 */
	@Expose
	public String EndTime;
}

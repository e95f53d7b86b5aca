package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description:首页
 */
public class LyHomeEntity {
	/**
	 * 大广告
	 */
	@Expose
	public LyHomeNoticeEntity BannerAd;
	/**
	 * 热卖TopN
	 */
	@Expose
	public List<LyHomeHotItemEntity> BestSellerList;
	/**
	 * 楼层广告 Type： 1为楼层广告 2为商品
	 */
	@Expose
	public List<LyHomeFloorEntity> CommodityCategoryList;
	/**
	 * 特卖
	 */
	@Expose
	public LyHomeLimitEntity FlashSaleModel;
	/**
	 * 一级分类标题
	 */
	@Expose
	public LyHomeFloorSortEntity HotCategory;
	/**
	 * 首页轮转广告
	 */
	@Expose
	public List<LyHomeAdvertisementEntity> RotatedAdList;
}

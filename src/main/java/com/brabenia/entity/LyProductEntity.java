package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description:商品详情类
 */
public class LyProductEntity {
	/**
	 * 购物车商品Id
	 */
	@Expose
	public String CommodityId;
	// 当前库存
	@Expose
	public int CurrentStorage;
	/**
	 * Bound by the exact key DetailURL, which is distinct from PayURL and SaleURL.
	 */
	@Expose
	public String DetailURL;
	/**
	 * 图片
	 */
	@Expose
	public List<LyProductImageEntity> Images;
	/**
	 * 是否收藏
	 */
	@Expose
	public String IsCollection;
	/**
	 * @Fields OnSale : 是否上架
	 */
	@Expose
	public boolean OnSale;
	/**
	 * 支付地址
	 */
	@Expose
	public String PayURL;
	// 商品分类
	@Expose
	public int ProductClasss;
	/**
	 * @Fields ProductCode : 商品编号
	 */
	@Expose
	public String ProductCode;
	/**
	 * @Fields ProductId : 商品ID
	 */
	@Expose
	public String ProductId;
	/**
	 * @Fields ProductMarketPrice : 商品市场价格
	 */
	@Expose
	public String ProductMarketPrice;
	/**
	 * @Fields ProductName : 商品名称
	 */
	@Expose
	public String ProductName;
	/**
	 * @Fields ProductNum : 免邮商品数量
	 */
	@Expose
	public String ProductNum;
	/**
	 * @Fields ProductPrice : 商品价格
	 */
	@Expose
	public String ProductPrice;

	@Expose
	/*** 商品原始价格标题 */
	public String ProductPriceTitle;
	/**
	 * If the SaleCounts key is missing, this stays 0.
	 */
	@Expose
	/** 商品销量 */
	public int SaleCounts;
	@Expose
	public String SaleURL;
	/**
	 * 营销信息
	 */
	@Expose
	public LySecuritiesEntity Ticket;

}

package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:营销类
 */
public class LySecuritiesEntity {
	/**
	 * 是否有票
	 */
	@Expose
	public String HasTicket;
	/**
	 * 当前会员价
	 */
	@Expose
	public String CurrentMemPrice;
	/**
	 * 当前会员价格标题
	 */
	@Expose
	public String CurrentMemPriceTitle;
	/**
	 * 市场价
	 */
	@Expose
	public String MarketPrice;
}

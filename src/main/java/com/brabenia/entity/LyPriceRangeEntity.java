package com.brabenia.entity;

/**
 * @Description:价格区间实体
 */
public class LyPriceRangeEntity {

	/**
	 * @Fields title : 最小最大价格的文字
	 */
	public String title;

	// 状态 0未选中 1选中
	public int state = 0;

}

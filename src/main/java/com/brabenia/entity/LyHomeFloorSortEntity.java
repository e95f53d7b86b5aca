package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description:楼层类
 */
public class LyHomeFloorSortEntity {
	/**
	 * 更多广告code
	 */
	@Expose
	public String MoreAdCode;
	/**
	 * 更多地址URL
	 */
	@Expose
	public String MoreUrl;
	/**
	 * @Fields HotCategoryList : 列表
	 */
	@Expose
	public List<LyHomeFloorSortItemEntity> HotCategoryList;

}

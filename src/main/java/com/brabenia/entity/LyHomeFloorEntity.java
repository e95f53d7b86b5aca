package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description:楼层
 */
public class LyHomeFloorEntity {
	/**
	 * 广告Code
	 */
	@Expose
	public String AdCode;
	/**
	 * 广告图片地址
	 */
	@Expose
	public String AdPicPath;
	/**
	 * 广告连接地址
	 */
	@Expose
	public String AdUrl;
	/**
	 * 子项
	 */
	@Expose
	public List<LyHomeFloorItemEntity> CommodityList;
	/**
	 * 楼层号
	 */
	@Expose
	public int FloorNo;
	/**
	 * id
	 */
	@Expose
	public String Id;
	/**
	 * 更多广告code
	 */
	@Expose
	public String MoreAdCode;
	/**
	 * 更多地址
	 */
	@Expose
	public String MoreUrl;
	/**
	 * 名字
	 */
	@Expose
	public String Name;
	/**
	 * 备注
	 */
	@Expose
	public String Nums;
	/**
	 * 类型
	 */
	@Expose
	public int Type;
}

package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:订单子项
 */
public class LyOrderChildEntity {

	/**
	 * 编号
	 */
	@Expose
	public String Code;
	/**
	 * ID
	 */
	@Expose
	public String Id;
	/**
	 * 名称
	 */
	@Expose
	public String Name;
	/**
	 * 是否在售
	 */
	@Expose
	public String OnSale;
	/**
	 * 图片
	 */
	@Expose
	public String Pic;
	/**
	 * 价格
	 */
	@Expose
	public double Price;
	/**
	 * 产品分类
	 */
	@Expose
	public int ProductClass;
	/**
	 * 数量
	 */
	@Expose
	public int Qty;
	/**
	 * 销量
	 */
	@Expose
	public int Sale;

	// 数据操作 0不变、1新增、2修改、3删除(非序列化)
	public int state = 1;

}

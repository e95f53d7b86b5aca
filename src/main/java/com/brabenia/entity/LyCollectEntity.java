package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:收藏类
 */
public class LyCollectEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * @Fields Cid : 商品ID
	 */
	@Expose
	public String Cid;
	/**
	 * @Fields Code : 商品编号
	 */
	@Expose
	public String Code;
	/**
	 * @Fields Id : ID
	 */
	@Expose
	public String Id;
	/**
	 * @Fields Name : 商品名称
	 */
	@Expose
	public String Name;
	/**
	 * 是否上架
	 */
	@Expose
	public String OnSale;
	/**
	 * @Fields Pic : 图片地址
	 */
	@Expose
	public String Pic;
	/**
	 * @Fields Price : 商品价格
	 */
	@Expose
	public String Price;
	/**
	 * 已售数量
	 */
	@Expose
	public int Sale;

	// 数据操作 0不变、1新增、2修改、3删除(非序列化)
	public int state = 0;
}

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

	// Accessors of the V1 favourites screen (OnSale and Price kept as the text Gson gives).
	public String getCid() { return Cid; }
	public void setCid(String cid) { Cid = cid; }
	public String getCode() { return Code; }
	public void setCode(String code) { Code = code; }
	public String getId() { return Id; }
	public void setId(String id) { Id = id; }
	public String getName() { return Name; }
	public void setName(String name) { Name = name; }
	public boolean getOnSale() { return "true".equalsIgnoreCase(OnSale); }
	public void setOnSale(boolean onSale) { OnSale = String.valueOf(onSale); }
	public String getPic() { return Pic; }
	public void setPic(String pic) { Pic = pic; }
	public double getPrice() { return Double.parseDouble(Price); }
	public void setPrice(double price) { Price = String.valueOf(price); }
	public void setSale(int sale) { Sale = sale; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
}

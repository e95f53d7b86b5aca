package com.brabenia.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description:收货实体
 */
public class LyAddressEntity implements Serializable {
	/**
	 * Changing this id makes address objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 详细地址
	 */
	@Expose
	public String Address;
	/**
	 * 城市--地址Id
	 */
	@Expose
	public String AddressCity;
	/**
	 * 市名
	 */
	@Expose
	public String AddressCityName;
	/**
	 * 区县
	 */
	@Expose
	public String AddressDistrict;
	/**
	 * 区县名
	 */
	@Expose
	public String AddressDistrictName;
	/**
	 * 省份
	 */
	@Expose
	public String AddressProvince;
	/**
	 * 省份名
	 */
	@Expose
	public String AddressProvinceName;
	/**
	 * 邮箱
	 */
	@Expose
	public String Email;
	/**
	 * @Fields Id : id
	 */
	@Expose
	public String Id;
	/**
	 * 持有人
	 */
	@Expose
	public LyAddressPersonTypeEntity Member;
	/**
	 * 地址状态与0为默认
	 */
	@Expose
	public int MemberAddressState;
	/**
	 * 移动电话
	 */
	@Expose
	public String Mobile;
	/**
	 * 持有人名字
	 */
	@Expose
	public String Name;
	/**
	 * This is the raw string from the server. Gson binds it by the exact key NoUpdateList.
	 */
	@Expose
	public String NoUpdateList;
	/**
	 * @Fields RegionId :区域
	 */
	@Expose
	public String RegionId;
	/**
	 * @Fields RegionLevel : 区域级别
	 */
	@Expose
	public String RegionLevel;

	/**
	 * The annotation still applies to RegionName, even with the Javadoc placed between them.
	 */
	@Expose
	/**
	 * @Fields RegionName : 区域名称
	 */
	public String RegionName;
	// 序列化 Type
	@Expose
	public String Type;
}

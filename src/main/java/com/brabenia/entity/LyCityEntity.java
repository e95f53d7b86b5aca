/*
 * Gson-filled region record with its id, display name and parent id.
 */
package com.brabenia.entity;

import com.google.gson.annotations.Expose;

/**
 * @Description:省市区县实体
 */
public class LyCityEntity {

	@Expose
	public String ParentId;
	@Expose
	public String RegionId;
	@Expose
	public String RegionName;

}

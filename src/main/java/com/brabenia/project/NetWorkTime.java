package com.brabenia.project;

/**
 * 功能描述：网络更新缓存
 */
public class NetWorkTime {
	/**
	 * Cache times: NONET 0, WIFI 5 * 60 = 300, PHONE 10 * 60 = 600.
	 */
	public static  int NONET = 0; //没有网络
	public static  int WIFI = 5 * 60; //有wifi的时候全部更新
	public static  int PHONE = 10 * 60; //2G/3G/4G
}

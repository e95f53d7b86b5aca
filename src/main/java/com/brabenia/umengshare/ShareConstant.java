/*
 * Holds the Umeng, QQ and WeChat app credentials; Share reads the QQ and WeChat ones when
 * registering platform handlers.
 */
package com.brabenia.umengshare;

public class ShareConstant {
	/** 分享平台授权 **/
	public static final String UMENGAppKey = "YOUR_UMENG_APP_KEY";
	public static final String QQAppId = "YOUR_QQ_APP_ID";
	public static final String QQAppKey = "YOUR_QQ_APP_KEY";
	public static final String WXAppId = "YOUR_WX_APP_ID";
	public static final String WXAppSecret = "YOUR_WX_APP_SECRET";

}

/*
 * Holds the WeChat application id that AppRegister registers with the WeChat SDK.
 */
package com.brabenia.lyzbstore.wechat;

public class Constants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}

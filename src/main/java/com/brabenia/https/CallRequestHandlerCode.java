package com.brabenia.https;

/**
 * 功能描述：自定义整型常量
 */
public class CallRequestHandlerCode {
	/** 请求成功 */
	public static final int callRequestSuccess = Integer.MIN_VALUE;
	/** 请求失败 */
	public static final int callRequestFailure = Integer.MAX_VALUE;
}

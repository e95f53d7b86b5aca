/*
 * Compares the installed app's version name with a server version held in shared static fields.
 * The constructor fills localVersion, and serverVersion must be set by other code before either
 * check means anything.
 */
package com.brabenia.project;

import android.content.Context;

/**
 * 功能描述：版本管理
 */
public class AppVersionManager {
	/** 版本名称 */
	public static String versionString = "";
	/** 服务器版本 */
	public static String serverVersion = "";
	/** 本地版本 */
	public static String localVersion = "";
	/** app文件名 */
	public static String m_appNameStr = "lyzbstore.apk";
	/** 版本文件地址 */
	public static String Sversionaddress = "";

	/**
	 * 功能描述：构造函数
	 * 
	 */
	public AppVersionManager(Context m_context) {
		try {
			// Flag 0 asks for no extra package data; on failure the exception is printed and
			// localVersion keeps its earlier value.
			localVersion = m_context.getPackageManager().getPackageInfo(
					m_context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断服务器版本是否存在
	 */
	public boolean postCheckNewestVersionCommand2Server() {
		boolean flags = false;
		if (!serverVersion.equals("") && !serverVersion.equals(null)) {
			flags = true;
		}
		return flags;
	}

	/**
	 * 功能描述：是否更新
	 * 
	 * @return boolean
	 */
	public boolean isupdate() {
		boolean update = false;
		// True only for an exact string match, e.g. "1.2" and "1.2"; "1.2" and "1.3" give false.
		if (serverVersion.equals(localVersion)) {
			update = true;
		}
		return update;
	}
}

/*
 * Opens the app's SQLite database at version 1 and creates the search table, which holds an
 * auto-numbered id, a name and a last-used time.
 */
package com.brabenia.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LyBaseHelper extends SQLiteOpenHelper {

	/** 数据库名称 */
	private static final String DATABASE_NAME = "lyzbstore.db";
	/** 数据库版本 */
	private static final int DATABASE_VERSION = 1;
	/** 搜索表建表语句 */
	private static final String SEARCHSQL = "CREATE TABLE IF NOT EXISTS search(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, lastUsedTime DATETIME)";

	public LyBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// 建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SEARCHSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the create statement. IF NOT EXISTS keeps an existing table and its rows, so an
		// upgrade adds no columns.
		db.execSQL(SEARCHSQL);
	}

}

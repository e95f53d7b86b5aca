/*
 * Opens the app's SQLite file and creates its one table, search, which holds search-history rows
 * (id, name, last-used time). The search manager class gets its database handle through this
 * helper.
 */
package com.brabenia.dbhelpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LyBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lyzbstore.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String SEARCHSQL = "CREATE TABLE IF NOT EXISTS search"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, lastUsedTime DATETIME)";

	public LyBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SEARCHSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only re-runs the IF NOT EXISTS create, so existing rows are kept and the table is
		// guaranteed to exist after a version change.
		db.execSQL(SEARCHSQL);

	}

}

/*
 * Keeps a recent-search history in the search table. addSearch adds a new term or refreshes the
 * time of a known one, query returns the five latest terms, and deleteAll empties the table. Every
 * instance takes its writable handle from one process-wide helper when it is constructed, and all
 * other methods use that handle.
 */
package com.brabenia.dbmangers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brabenia.dbhelpers.LyBaseHelper;
import com.brabenia.lyzbstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class LyDBSearchManger {
	private LyBaseHelper helper;
	private SQLiteDatabase database;
	private static LyBaseHelper sharedHelper;

	public LyDBSearchManger(Context context) {
		// All managers share one helper, and so one database handle.
		synchronized (LyDBSearchManger.class) {
			if (sharedHelper == null) {
				sharedHelper = new LyBaseHelper(context.getApplicationContext());
			}
			helper = sharedHelper;
		}
		// On the first call the shared helper creates or opens the file, and runs onCreate if the
		// database is new.
		database = helper.getWritableDatabase();
	}

	public void addSearch(String name) {
		database.beginTransaction();
		try {
			// selectName reads every stored name, so a repeated term such as "shoes" only gets its
			// time refreshed and no second row. An empty string also takes the update path, which
			// changes no row unless an empty name is already stored.
			if (selectName().contains(name) || name.isEmpty()) {
				update(name);
				database.setTransactionSuccessful();
			} else {
				// The null _id lets AUTOINCREMENT pick the key. If this throws,
				// setTransactionSuccessful is skipped and endTransaction rolls the insert back.
				database.execSQL("INSERT INTO search VALUES(null, ?, ?)",
						new Object[] { name, TimeUtils.getCurrentTime() });
				database.setTransactionSuccessful();
			}
		} finally {
			database.endTransaction();
		}
	}

	public void update(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("lastUsedTime", TimeUtils.getCurrentTime());
		// Writes the same name back, so only lastUsedTime really changes, on every row with that
		// name.
		database.update("search", values, "name=?", new String[] { name });
	}

	public void deleteAll() {
		database.delete("search", null, null);
	}

	public List<String> query() {
		List<String> list = new ArrayList<String>();
		// Returns at most five rows, newest lastUsedTime first. With three stored rows it returns
		// three; an empty table gives an empty list.
		String sql = "SELECT * FROM search ORDER BY lastUsedTime DESC LIMIT 5";
		Cursor c = database.rawQuery(sql, null);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return list;
	}

	public List<String> selectName() {
		List<String> list = new ArrayList<String>();
		String sql = "SELECT name FROM search";
		Cursor c = database.rawQuery(sql, null);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return list;

	}
}

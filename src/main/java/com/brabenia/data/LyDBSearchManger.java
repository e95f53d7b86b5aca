/*
 * Keeps a local history of search terms in the SQLite table search. The constructor opens a
 * writable database that every method uses. addSearch either inserts a new term with the current
 * time or refreshes the time of an existing one, query returns the five most recently used names,
 * and selectName returns all names for the duplicate check.
 */
package com.brabenia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brabenia.base.LyBaseHelper;
import com.brabenia.tool.LyTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class LyDBSearchManger {
	private LyBaseHelper helper;
	private SQLiteDatabase database;
	
	public LyDBSearchManger(Context context){
		if(helper == null){
			helper = new LyBaseHelper(context);
		}
		// The database is opened once here and held for the object's lifetime; every method below
		// depends on it.
		database = helper.getWritableDatabase();
	}
	
	public void addSearch(String name){
		database.beginTransaction();
		try {
			// The match is an exact List.contains, so "Shoes" and "shoes" count as different
			// terms; an empty name skips the insert and falls to the update branch.
			if(!selectName().contains(name)&&!name.isEmpty()){
				database.execSQL("INSERT INTO search VALUES(null, ?, ?)", new Object[]{name, LyTimeUtils.getCurrentTime()});
				database.setTransactionSuccessful();
			}else{
				// For a repeated name this refreshes lastUsedTime so it moves to the top of query;
				// for an empty name it touches only rows whose name is empty.
				update(name);
				database.setTransactionSuccessful();
			}
		} finally{
			// If anything throws before setTransactionSuccessful, endTransaction rolls the change
			// back instead of committing it.
			database.endTransaction();
		}
	}
	
	public void update(String name){
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("lastUsedTime", LyTimeUtils.getCurrentTime());
		database.update("search", values, "name=?", new String[]{name});
	}
	
	public void deleteAll(){
		database.delete("search", null, null);
	}
	
	public List<String> query(){
		List<String> list = new ArrayList<String>();
		// Newest first, capped at five rows, so with eight stored terms only the five with the
		// latest lastUsedTime come back.
		String sql = "SELECT * FROM search ORDER BY lastUsedTime DESC LIMIT 5";
		Cursor c = database.rawQuery(sql, null);
		while(c.moveToNext()){
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return list;
	}
	
	public List<String> selectName(){
		List<String> list = new ArrayList<String>();
		String sql = "SELECT name FROM search";
		Cursor c = database.rawQuery(sql, null);
		while(c.moveToNext()){
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return list;
	}
	
}

/*
 * Wraps an SQLite database with one table, t_person, which holds a single text column, name. The
 * constructor opens a writable database and keeps it for every later call. insertData replaces
 * rows that share the key before the first backtick. insertDataTwo and insertDataThree append
 * without checks. queryData reads back every stored name.
 */
package com.ralrebex.sipua;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoSqlite extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "t_person";  
	private SQLiteDatabase mDatabase;
	public static final String choicenessId = "name";
	public static final String DB_NAME = "photo_database.db";
	public static final int DB_VERSION = 1;
	
	public PhotoSqlite(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here makes the helper run onCreate if the database file does not exist yet.
		// Every method below uses this handle.
		mDatabase = getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME
				+ "(_id integer primary key autoincrement, "
				+ "name varchar)"); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Entries are matched on the text before the first backtick. Into an empty table the value is
	 * just inserted. Otherwise each row with the same key is deleted, and the value is inserted.
	 */
	public void insertData(String str) {
		ContentValues values = new ContentValues();
		values.put(choicenessId, str);
		// A value with no backtick is its own whole key, so "a" and "a`1" share the key "a".
		String[] split = str.split("`");
		boolean isDelete = false;
		List<String> queryData = queryData();
		// isDelete becomes true on every path, because a non-empty list runs its loop at least
		// once. So the new value is always inserted.
		if(queryData.size()>0){
			if (queryData.size()==1) {
				// a single stored entry is replaced when its key matches; the new value is always inserted
				for (int i = 0; i < queryData.size(); i++) {
					String string = queryData.get(i);
					String[] splitData = string.split("`");
					if (split[0].equals(splitData[0])) {
						// Example: with "a`1" stored, insertData("a`2") deletes "a`1" and then
						// inserts "a`2". Every row equal to the exact stored string is removed,
						// duplicates included.
						deleteData(string);
					}
					isDelete = true;
				}
			} else {
				for (int i = 0; i < queryData.size(); i++) {
					String string = queryData.get(i);
					String[] splitData = string.split("`");
					
					if (split[0].equals(splitData[0])) {
						deleteData(string);
					}
					isDelete = true;
				}
				
				
			}
		}else {
			isDelete = true;
		}
		if (isDelete) {
			mDatabase.insert(TABLE_NAME, null, values);
		}
	}
	
	/**
	 * Appends with no key check, so duplicate values can coexist.
	 */
	public void insertDataTwo(String str) {
		ContentValues values = new ContentValues();
		values.put(choicenessId, str);
		mDatabase.insert(TABLE_NAME, null, values);
	}
	public void insertDataThree(String str) {
		ContentValues values = new ContentValues();
		values.put(choicenessId, str);
		mDatabase.insert(TABLE_NAME, null, values);
	}
	
	public void deleteData(String str) {
		// A bound parameter matches the whole stored value exactly, not just its key.
		mDatabase.delete(TABLE_NAME, choicenessId + " = ?", new String[] { str });
	}
	
	public List<String> queryData() {
		ArrayList<String> list = new ArrayList<String>();
		// With no selection, every row is returned. The cursor is closed once all names are copied
		// into the list.
		Cursor cursor = mDatabase.query(TABLE_NAME, new String[] { choicenessId }, null, null, null, null, null);
		int columnIndex = cursor.getColumnIndex(choicenessId);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(columnIndex));
		}
		cursor.close();
		
		return list;
	}

}

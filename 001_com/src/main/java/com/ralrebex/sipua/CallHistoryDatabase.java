package com.ralrebex.sipua;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local history of calls (table call_history: type such as CallIn, CallOut, CallUnak,
 * TempGrpCall_CallUn, Groupbroadcast; status 0 = missed call not yet seen; path = recorded group
 * audio), of recorded videos/photos/audio waiting for upload (Video_Table_Name) and of check-in
 * records (record_history). One instance per process; cursors stay valid until the caller closes
 * them.
 */
public class CallHistoryDatabase extends SQLiteOpenHelper {

	public static final String DB_NAME = "callhistory.db";
	public static final int DB_VERSION = 1;
	public static final String Video_Table_Name = "video_history";

	private static CallHistoryDatabase sInstance;

	public static synchronized CallHistoryDatabase getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CallHistoryDatabase(context.getApplicationContext());
		}
		return sInstance;
	}

	private CallHistoryDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table call_history (_id integer primary key autoincrement, "
				+ "number text, name text, begin integer default 0, end integer default 0, "
				+ "begin_str text, type text, status integer default 0, path text, eid text)");
		db.execSQL("create table " + Video_Table_Name + " (_id integer primary key autoincrement, "
				+ "name text, showname text, path text, time text, begin integer default 0, "
				+ "end integer default 0, type text, status integer default 0, lock integer default 0, "
				+ "fileid text, isdelete integer default 0, runableid integer default 0)");
		db.execSQL("create table record_history (_id integer primary key autoincrement, "
				+ "month text, address text, time text, status integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/** A row of received group broadcast audio (its file in path). */
	public long insertAudio(String table, ContentValues values) {
		return insert(table, values);
	}

	public int update(String table, String where, ContentValues values) {
		return getWritableDatabase().update(table, values, where, null);
	}

	public int delete(String table, String where) {
		return getWritableDatabase().delete(table, where, null);
	}

	public Cursor mQuery(String table, String where) {
		return getReadableDatabase().query(table, null, where, null, null, null, null);
	}

	public Cursor query(String table, String orderBy) {
		return getReadableDatabase().query(table, null, null, null, null, null, orderBy);
	}

	/** Every row, newest first. */
	public Cursor query2(String table) {
		return getReadableDatabase().query(table, null, null, null, null, null, "begin desc, _id desc");
	}

	/** The rows named name that carry a recording. */
	public Cursor queryAudio(String table, String name, String orderBy) {
		return getReadableDatabase().query(table, null, "name = ? and path is not null and path != ''",
				new String[] { String.valueOf(name) }, null, null, orderBy);
	}

	public Cursor rowQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/** Keeps only the newest maxNum rows (maxNum as stored in the preferences) and returns them. */
	public Cursor queryMaxNum(String table, String maxNum) {
		try {
			int max = Integer.parseInt(maxNum.trim());
			getWritableDatabase().delete(table,
					"_id not in (select _id from " + table + " order by _id desc limit ?)",
					new String[] { String.valueOf(max) });
		} catch (Exception e) {
		}
		return query2(table);
	}

	/** Closes the database of the logged-out account; the next getInstance opens it anew. */
	public void releasCallHistoryDbObject() {
		synchronized (CallHistoryDatabase.class) {
			close();
			sInstance = null;
		}
	}
}

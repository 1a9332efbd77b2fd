package com.ralrebex.sipua;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The t190 recorders' store: table record_history, one row per recording (file path, who, when,
 * name "录音" for the voice recorder or "录制" for the loudspeaker recorder). Read through
 * {@link DbManager}.
 */
public class SipDatabase extends SQLiteOpenHelper {

	public static final String DB_NAME = "sip_record.db";
	public static final int DB_VERSION = 1;

	private static SipDatabase sInstance;

	public static synchronized SipDatabase getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SipDatabase(context.getApplicationContext());
		}
		return sInstance;
	}

	private SipDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table record_history (_id integer primary key autoincrement, "
				+ "path text, name text, number text, begin_str text, type text, "
				+ "status integer default 0, begin integer default 0, end integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}
}

package com.ralrebex.sipua.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of intercom text messages (sms), photo/video messages (mms), alarm and emergency
 * notices (table message_talk), drafts, common phrases, attendance (check-in) records and card
 * messages. Cursors returned by the query methods stay valid until the caller closes them.
 * mark: 1 outgoing, 0 incoming. status: 0 unread, 1 read. send: 0 sent, 1 failed, 2 sending,
 * 3 uploaded, 4 draft.
 */
public class SmsMmsDatabase extends SQLiteOpenHelper {

	public static final String DB_NAME = "smsmms.db";
	public static final int DB_VERSION = 1;

	public SmsMmsDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/** Each caller opens its own helper, so the SIP thread and a screen may both create the store the first time. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists message_talk (_id integer primary key autoincrement, "
				+ "address text, body text, mark integer default 0, status integer default 0, "
				+ "date text, E_id text, sms_id text, send integer default 0, type text, "
				+ "contact_name text, sip_name text, attachment text, attachment_name text, gpsinfo text)");
		db.execSQL("create table if not exists message_draft (_id integer primary key autoincrement, "
				+ "address text, body text, save_time text, count integer default 0)");
		db.execSQL("create table if not exists common_language (_id integer primary key autoincrement, content text)");
		db.execSQL("create table if not exists checking_in (_id integer primary key autoincrement, "
				+ "name text, identity text, account text, mark integer default 0, result integer, "
				+ "latitude text, longitude text, address text, time text, timeout text, "
				+ "attendance_id text, type integer default 0)");
		db.execSQL("create table if not exists message_card (_id integer primary key autoincrement, "
				+ "address text, body text, save_time text, msg_type text, status integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, String where, ContentValues values) {
		return getWritableDatabase().update(table, values, where, null);
	}

	public int delete(String table, String where) {
		return getWritableDatabase().delete(table, where, null);
	}

	public Cursor query(String table, String where) {
		return getReadableDatabase().query(table, null, where, null, null, null, null);
	}

	public Cursor mQuery(String table, String where, String groupBy, String orderBy) {
		return getReadableDatabase().query(table, null, where, null, groupBy, null, orderBy);
	}

	/** Keeps only the newest maxNum rows of the table (maxNum as stored in the preferences). */
	public void queryMaxNum(String table, String maxNum) {
		int max;
		try {
			max = Integer.parseInt(maxNum.trim());
		} catch (Exception e) {
			return;
		}
		getWritableDatabase().delete(table,
				"_id not in (select _id from " + table + " order by _id desc limit ?)",
				new String[] { String.valueOf(max) });
	}

	/** The send state of the message with this E_id, or -1 when there is none. */
	public int getSendByE_id(String table, String eid) {
		Cursor cursor = getReadableDatabase().query(table, new String[] { "send" }, "E_id = ?",
				new String[] { String.valueOf(eid) }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}
}

package com.ralrebex.addressbook;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralrebex.utils.CryptAES;

/**
 * The local address book database: departments (team), members and their online state, the
 * address book version, the white list, and the tables other screens keep here (work orders,
 * message drafts, polling points, inspection scores, voice command titles).
 * One file per account and server, like the safety inspection database.
 */
public class AbookOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "AbookOpenHelper";
	private static final int DB_VERSION = 1;
	private static AbookOpenHelper gInst = null;

	public static final String TABLE_TEAM = "team";
	public static final String TABLE_MEMBERS = "members";
	public static final String TABLE_ALVERSION = "alversion";
	public static final String TABLE_WHITELIST = "whitelist";

	private static final String SQL_CREATE_TABLE_TEAM = "CREATE TABLE IF NOT EXISTS " + TABLE_TEAM
			+ " (id text PRIMARY KEY, name text, pid text, showflag text)";
	/** reserved2..4 hold grade, device type and platform number, as in the safety database. */
	private static final String SQL_CREATE_TABLE_MEMBERS = "CREATE TABLE IF NOT EXISTS " + TABLE_MEMBERS
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, number text, mname text, mtype text, dtype text,"
			+ " sex text, position text, phone text, video text, audio text, pttmap text, gps text,"
			+ " pictureupload text, smsswitch text, pid text, state text DEFAULT '0', uuid text,"
			+ " phoneticize text, reserved1 text, reserved2 text, reserved3 text, reserved4 text)";
	private static final String SQL_CREATE_TABLE_ALVERSION = "CREATE TABLE IF NOT EXISTS " + TABLE_ALVERSION
			+ " (id integer PRIMARY KEY AUTOINCREMENT, alversion text)";
	private static final String SQL_CREATE_TABLE_WHITELIST = "CREATE TABLE IF NOT EXISTS " + TABLE_WHITELIST
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, wname text, wphone text)";
	private static final String SQL_CREATE_TABLE_WORK_ORDER = "CREATE TABLE IF NOT EXISTS work_order"
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, E_id text, address text, body text, sub text,"
			+ " status integer, num text, mark integer, date text)";
	private static final String SQL_CREATE_TABLE_MESSAGE_DRAFT = "CREATE TABLE IF NOT EXISTS message_draft"
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, address text, body text, count integer, isunread integer)";
	private static final String SQL_CREATE_TABLE_POLLING = "CREATE TABLE IF NOT EXISTS polling"
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, p_id text, p_name text, p_department text,"
			+ " p_departmentid text, p_responsibility text, p_responsibilitynumber text, p_create text,"
			+ " p_createnumber text, p_imgaddress text, p_time text)";
	private static final String SQL_CREATE_TABLE_INSPECTION = "CREATE TABLE IF NOT EXISTS inspection"
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, score text, reserved1 text)";
	private static final String SQL_CREATE_TABLE_ORDER_AI = "CREATE TABLE IF NOT EXISTS order_ai"
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, s_id integer, s_pid integer, s_title text)";

	public static String DB_NAME = "";

	public AbookOpenHelper(Context context) {
		super(context, getDBName(context), null, DB_VERSION);
	}

	public static synchronized AbookOpenHelper getInstance(Context context) {
		if (gInst == null) {
			gInst = new AbookOpenHelper(context);
			gInst.getWritableDatabase();
		}
		return gInst;
	}

	/** One file per account and server, e.g. "1001addressbook127.0.0.1.db". */
	public static String getDBName(Context context) {
		SharedPreferences preferences = context.getApplicationContext()
				.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		String uname = CryptAES.AES_Decrypt(CryptAES.keyStr, preferences.getString("username", ""));
		String url = CryptAES.AES_Decrypt(CryptAES.keyStr, preferences.getString("server", ""));
		DB_NAME = uname + "addressbook" + url + ".db";
		return DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE_TEAM);
		db.execSQL(SQL_CREATE_TABLE_MEMBERS);
		db.execSQL(SQL_CREATE_TABLE_ALVERSION);
		db.execSQL(SQL_CREATE_TABLE_WHITELIST);
		db.execSQL(SQL_CREATE_TABLE_WORK_ORDER);
		db.execSQL(SQL_CREATE_TABLE_MESSAGE_DRAFT);
		db.execSQL(SQL_CREATE_TABLE_POLLING);
		db.execSQL(SQL_CREATE_TABLE_INSPECTION);
		db.execSQL(SQL_CREATE_TABLE_ORDER_AI);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The caller closes the cursor; null if the query throws. */
	public synchronized Cursor query(String table, String orderBy) {
		return mQuery(table, null, null, orderBy);
	}

	public synchronized Cursor mQuery(String table, String selection, String orderBy) {
		return mQuery(table, selection, null, orderBy);
	}

	public synchronized Cursor mQuery(String table, String selection, String groupBy, String orderBy) {
		try {
			return getReadableDatabase().query(table, null, selection, null, groupBy, null, orderBy);
		} catch (Exception e) {
			Log.e(TAG, "query from " + table + " error: " + e);
		}
		return null;
	}

	/** Values as bound arguments. */
	public synchronized Cursor query(String table, String selection, String[] args, String orderBy) {
		try {
			return getReadableDatabase().query(table, null, selection, args, null, null, orderBy);
		} catch (Exception e) {
			Log.e(TAG, "query from " + table + " error: " + e);
		}
		return null;
	}

	public synchronized long insert(String table, ContentValues cntvs) {
		try {
			return getWritableDatabase().insert(table, null, cntvs);
		} catch (Exception e) {
			Log.e(TAG, "insert into " + table + " error: " + e);
		}
		return -1;
	}

	/** A null where deletes every row. */
	public synchronized void delete(String table, String where) {
		delete(table, where, null);
	}

	public synchronized void delete(String table, String where, String[] args) {
		try {
			getWritableDatabase().delete(table, where, args);
		} catch (Exception e) {
			Log.e(TAG, "delete from " + table + " error: " + e);
		}
	}

	public synchronized int update(String table, String where, ContentValues cntvs) {
		return update(table, where, null, cntvs);
	}

	public synchronized int update(String table, String where, String[] args, ContentValues cntvs) {
		try {
			return getWritableDatabase().update(table, cntvs, where, args);
		} catch (Exception e) {
			Log.e(TAG, "update table " + table + " error, where = " + where);
		}
		return 0;
	}

	/** The next getInstance opens the file of the account then logged in. */
	public void releasdbObject() {
		if (gInst != null) {
			try {
				gInst.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			gInst = null;
		}
	}
}

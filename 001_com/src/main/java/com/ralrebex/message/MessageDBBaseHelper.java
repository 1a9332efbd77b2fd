/*
 * Opens one SQLite database per user, holding a single zedMessage table, and records the user name
 * it was opened for so MessageProvider can tell when to reopen it.
 */
package com.ralrebex.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrebex.sipua.ui.Settings;

import org.dratevan.tools.MyLog;

public class MessageDBBaseHelper extends SQLiteOpenHelper {

	private String lastLoginNum = "";

	private static final int DATABASE_VERSION = 1;

	public MessageDBBaseHelper(Context context) {
		// The file name embeds the current user name, so user 1001 gets zeddata1001.db. The name
		// is read again on the next line for lastLoginNum.
		super(context, "zeddata" + Settings.getUserName() + ".db", null, DATABASE_VERSION);
		lastLoginNum = Settings.getUserName();
		MyLog.e("db_test_0604", "DB_NAME = zeddata" + lastLoginNum + ".db");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE zedMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT ,address TEXT,_type TEXT ,status TEXT ,progress INTEGER DEFAULT 0 , e_id TEXT, direct INTEGER DEFAULT 0 , txtbody TEXT , mmbody TEXT , time TEXT , isunread INTEGER DEFAULT 0 , nickname TEXT ,istimeshow INTEGER DEFAULT 0 , thumbnail TEXT ,isdeleted INTEGER DEFAULT 0 , delete_time TEXT ,videoduration TEXT ,reservedfield1 TEXT, reservedfield2 TEXT ,reservedfield3 TEXT , contactname TEXT , groupusername TEXT );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored messages are lost.
		db.execSQL("DROP TABLE IF EXISTS zedMessage");
		onCreate(db);
	}

	public String getLastLoginNum() {
		return lastLoginNum;
	}

}

package com.ralrebex.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrebex.sipua.SipUAApp;

import java.util.ArrayList;
import java.util.List;

/** Positions waiting to be reported to the server (table gps_info), kept until the server has them. */
public class GPSInfoDataBase extends SQLiteOpenHelper {
	private static final String DB_NAME = "gpsinfo.db";
	private static final int DB_VERSION = 1;
	private static GPSInfoDataBase sInstance;

	private GPSInfoDataBase() {
		super(SipUAApp.getAppContext(), DB_NAME, null, DB_VERSION);
	}

	public static synchronized GPSInfoDataBase getInstance() {
		if (sInstance == null) {
			sInstance = new GPSInfoDataBase();
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS gps_info (_id integer PRIMARY KEY AUTOINCREMENT, E_id text,"
				+ " gps_x double, gps_y double, gps_speed float, gps_height float, UnixTime long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insert(GpsInfo info) {
		ContentValues v = new ContentValues();
		v.put("E_id", info.E_id);
		v.put("gps_x", info.gps_x);
		v.put("gps_y", info.gps_y);
		v.put("gps_speed", info.gps_speed);
		v.put("gps_height", info.gps_height);
		v.put("UnixTime", info.UnixTime);
		getWritableDatabase().insert("gps_info", null, v);
	}

	/** The oldest waiting positions, at most max of them. */
	public synchronized List<GpsInfo> query(int max) {
		List<GpsInfo> list = new ArrayList<GpsInfo>();
		Cursor c = getReadableDatabase().query("gps_info", null, null, null, null, null, "UnixTime", String.valueOf(max));
		try {
			while (c.moveToNext()) {
				GpsInfo info = new GpsInfo();
				info.E_id = c.getString(c.getColumnIndex("E_id"));
				info.gps_x = c.getDouble(c.getColumnIndex("gps_x"));
				info.gps_y = c.getDouble(c.getColumnIndex("gps_y"));
				info.gps_speed = c.getFloat(c.getColumnIndex("gps_speed"));
				info.gps_height = c.getFloat(c.getColumnIndex("gps_height"));
				info.UnixTime = c.getLong(c.getColumnIndex("UnixTime"));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void delete(String[] eids) {
		SQLiteDatabase db = getWritableDatabase();
		for (String eid : eids) {
			if (eid != null) {
				db.delete("gps_info", "E_id = ?", new String[] { eid });
			}
		}
	}
}

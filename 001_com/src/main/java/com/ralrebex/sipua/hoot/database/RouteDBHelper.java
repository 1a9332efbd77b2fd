package com.ralrebex.sipua.hoot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The recorded patrol routes (table cycle_route): date, duration, distance and price texts, and
 * the points as JSON. RouteService writes a row when a route patrol ends.
 */
public class RouteDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "route.db";
	private static final int DB_VERSION = 1;

	public RouteDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS cycle_route (_id integer PRIMARY KEY AUTOINCREMENT,"
				+ " cycle_date text, cycle_time text, cycle_distance text, cycle_price text, cycle_points text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

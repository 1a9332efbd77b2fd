package com.belritia.arrow.core.buf.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Table upgrade on a new database version.
 */
public class DatabaseUtil {

	public enum OPERATION_TYPE {
		/** the class got new fields: rebuild the table and keep the rows and the columns both have */
		ADD
	}

	public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> clazz,
			OPERATION_TYPE type) throws Exception {
		String table = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), clazz);
		if (columns(db, table).isEmpty()) {
			TableUtils.createTableIfNotExists(connectionSource, clazz);
			return;
		}
		String temp = table + "_temp";
		db.beginTransaction();
		try {
			db.execSQL("ALTER TABLE `" + table + "` RENAME TO `" + temp + "`");
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL",
					new String[] { temp });
			List<String> indexes = new ArrayList<String>();
			while (c.moveToNext()) {
				indexes.add(c.getString(0));
			}
			c.close();
			for (String index : indexes) {
				db.execSQL("DROP INDEX `" + index + "`");
			}
			TableUtils.createTable(connectionSource, clazz);
			List<String> common = columns(db, temp);
			common.retainAll(columns(db, table));
			StringBuilder cols = new StringBuilder();
			for (String col : common) {
				cols.append(cols.length() == 0 ? "" : ",").append('`').append(col).append('`');
			}
			db.execSQL("INSERT INTO `" + table + "` (" + cols + ") SELECT " + cols + " FROM `" + temp + "`");
			db.execSQL("DROP TABLE `" + temp + "`");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return list;
	}
}

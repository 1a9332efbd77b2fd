package com.ralrebex.sipua;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * What the t190 history screens read: the recordings in record_history ({@link SipDatabase}),
 * picked by their name, and the calls in call_history ({@link CallHistoryDatabase}), picked by
 * their number.
 */
public class DbManager {

	private static final String CALL_HISTORY = "call_history";

	private static DbManager sInstance;

	private final Context mContext;

	public static synchronized DbManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DbManager(context.getApplicationContext());
		}
		return sInstance;
	}

	private DbManager(Context context) {
		mContext = context;
	}

	private SQLiteDatabase database(String table) {
		if (CALL_HISTORY.equals(table)) {
			return CallHistoryDatabase.getInstance(mContext).getReadableDatabase();
		}
		return SipDatabase.getInstance(mContext).getWritableDatabase();
	}

	/**
	 * Rows of table whose key column (number for call_history, name otherwise) equals key.
	 */
	public Cursor query(String table, String key, String orderBy) {
		String column = CALL_HISTORY.equals(table) ? "number" : "name";
		return database(table).query(table, null, column + "=?", new String[] { key }, null, null, orderBy);
	}

	public long insert(String table, ContentValues values) {
		return SipDatabase.getInstance(mContext).insert(table, values);
	}

	public int delete(String table, String where) {
		return database(table).delete(table, where, null);
	}

	/**
	 * Closes the record store; it opens again on the next use. The call history stays open for
	 * its other readers.
	 */
	public void close() {
		SipDatabase.getInstance(mContext).close();
	}
}

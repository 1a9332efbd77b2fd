/*
 * Serves the zedMessage table through a content provider with two URI forms: the whole table, or
 * one row by numeric _id. Each operation first calls checkDBHelper, which opens the database
 * lazily and reopens it whenever the current user name differs from the one the open database
 * belongs to. Writes notify observers of the URI, and queries register for those notifications.
 */
package com.ralrebex.message;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrebex.sipua.ui.Settings;

import java.util.HashMap;

import org.dratevan.tools.MyLog;

public class MessageProvider extends ContentProvider {

	private MessageDBBaseHelper mOpenHelper;

	/**
	 * Maps zedMessage to PERSONS and zedMessage/# to PERSONS_ID; any other URI makes the
	 * operations throw IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;
	/**
	 * Identity map of the table's columns, passed to SQLiteQueryBuilder. Requested columns are
	 * looked up in it, so a new schema column must be added here too.
	 */
	private static HashMap<String, String> sPersonsProjectionMap;

	private static final int PERSONS = 1;
	private static final int PERSONS_ID = 2;
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.ralrebex.message.MessageProvider", "zedMessage", PERSONS);
		sUriMatcher.addURI("com.ralrebex.message.MessageProvider", "zedMessage/#", PERSONS_ID);

		sPersonsProjectionMap = new HashMap<String, String>();
		sPersonsProjectionMap.put("_id", "_id");
		sPersonsProjectionMap.put("address", "address");
		sPersonsProjectionMap.put("e_id", "e_id");
		sPersonsProjectionMap.put("txtbody", "txtbody");
		sPersonsProjectionMap.put("mmbody", "mmbody");

		sPersonsProjectionMap.put("progress", "progress");
		sPersonsProjectionMap.put("_type", "_type");
		sPersonsProjectionMap.put("time", "time");
		sPersonsProjectionMap.put("direct", "direct");
		sPersonsProjectionMap.put("nickname", "nickname");
		sPersonsProjectionMap.put("isunread", "isunread");
		sPersonsProjectionMap.put("status", "status");
		sPersonsProjectionMap.put("istimeshow", "istimeshow");

		sPersonsProjectionMap.put("isdeleted", "isdeleted");
		sPersonsProjectionMap.put("delete_time", "delete_time");
		sPersonsProjectionMap.put("thumbnail", "thumbnail");

		sPersonsProjectionMap.put("videoduration", "videoduration");

		sPersonsProjectionMap.put("reservedfield1", "reservedfield1");
		sPersonsProjectionMap.put("reservedfield2", "reservedfield2");
		sPersonsProjectionMap.put("reservedfield3", "reservedfield3");

		sPersonsProjectionMap.put("groupusername", "groupusername");
		sPersonsProjectionMap.put("contactname", "contactname");
	}

	public MessageProvider() {
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		checkDBHelper();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case PERSONS:
			count = db.delete("zedMessage", where, whereArgs);
			break;
		case PERSONS_ID:
			// Segment 1 is the digits matched by #, and any caller where clause is ANDed in
			// parentheses. Example: zedMessage/5 with where status='x' becomes _id=5 AND
			// (status='x').
			String noteId = uri.getPathSegments().get(1);
			count = db.delete("zedMessage", "_id"
					+ "="
					+ noteId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case PERSONS:
			return "vnd.android.cursor.dir/vnd.zed3.message";

		case PERSONS_ID:
			return "vnd.android.cursor.item/vnd.zed3.message";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		checkDBHelper();
		if (sUriMatcher.match(uri) != PERSONS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			// Copies the caller's values so the insert does not alter them; a null argument
			// inserts a row of column defaults.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowId = -1;

		// _id is the null-column hack, so an empty value set still inserts a row whose _id comes
		// from AUTOINCREMENT. On failure insert returns -1, which leads to the SQLException below.
		rowId = db.insert("zedMessage", "_id", values);

		if (rowId > 0) {
			Uri personUri = ContentUris.withAppendedId(
					Provider.MessageColumns.CONTENT_URI, rowId);

			getContext().getContentResolver().notifyChange(personUri, null);
			return personUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Opens nothing here; the database is opened on first use by checkDBHelper.
	 */
	@Override
	public boolean onCreate() {

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		checkDBHelper();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables("zedMessage");

		int match = sUriMatcher.match(uri);
		switch (match) {
		case PERSONS:
			qb.setProjectionMap(sPersonsProjectionMap);
			break;
		case PERSONS_ID:
			qb.setProjectionMap(sPersonsProjectionMap);
			// Limits a single-row URI to its _id, combined with any selection the caller passes.
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy;
		// With no order given, rows come newest first by the time column.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "time desc";
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Lets the cursor be refreshed when a later write calls notifyChange on this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		checkDBHelper();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case PERSONS:
			count = db.update("zedMessage", values, where, whereArgs);
			break;
		case PERSONS_ID:
			// Builds the same _id and where combination as delete.
			String noteId = uri.getPathSegments().get(1);
			count = db.update("zedMessage", values, "_id"
					+ "="
					+ noteId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Synchronised on the class so that concurrent calls cannot create two helpers.
	 * getWritableDatabase makes sure the per-user file and table exist before WAL is switched on.
	 * If the user name has changed, the old helper is closed and replaced by one for the new
	 * user's file.
	 */
	private void checkDBHelper() {
		synchronized (MessageProvider.class) {
			if (mOpenHelper == null) {
				MyLog.e("db_test_0604", "check to new DB");
				mOpenHelper = new MessageDBBaseHelper(getContext());
				mOpenHelper.getWritableDatabase();
				mOpenHelper.setWriteAheadLoggingEnabled(true);
			} else {
				if (!mOpenHelper.getLastLoginNum().equals(Settings.getUserName())) {
					mOpenHelper.close();
					mOpenHelper = new MessageDBBaseHelper(getContext());
					mOpenHelper.getWritableDatabase();
					mOpenHelper.setWriteAheadLoggingEnabled(true);
				}
			}

		}

	}
}

package com.ralrebex.sipua.ui.yuvwater.utils;

import android.database.Cursor;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.SipUAApp;

import java.io.File;
import java.util.UUID;

/** Book-keeping of the recorded videos (table CallHistoryDatabase.Video_Table_Name). */
public class Utils {

	/**
	 * Before a new recording goes into dir: the rows of recordings in dir whose file is gone
	 * (deleted by hand) are dropped, so they are not offered for upload. False when dir cannot be
	 * written (storage missing or shared over USB): no recording can go there.
	 */
	public static boolean setDbdata(File dir) {
		if (!dir.isDirectory() || !dir.canWrite()) {
			return false;
		}
		CallHistoryDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext);
		Cursor cursor = db.getReadableDatabase().query(CallHistoryDatabase.Video_Table_Name,
				new String[] { "_id", "path" }, "path like ?", new String[] { dir.getAbsolutePath() + File.separator + "%" },
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path != null && !new File(path).exists()) {
					db.getWritableDatabase().delete(CallHistoryDatabase.Video_Table_Name, "_id = ?",
							new String[] { String.valueOf(cursor.getLong(0)) });
				}
			}
		} finally {
			cursor.close();
		}
		return true;
	}

	/** A new id for a recording: 32 hex characters. */
	public static String getRecordId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}

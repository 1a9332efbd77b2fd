/*
 * Logging wrapper that, while isClosed is false (its default, as nothing here sets it), sends each
 * message to logcat at the matching level and also to CrashHandler.SaveLog.
 */
package com.ralrebex.log;

import android.util.Log;

public class MyLog {
	// 读写log日志
	private static boolean isClosed;

	public static void e(String tag, String msg) {
		if (!isClosed) {
			Log.e(tag, msg);
			CrashHandler.SaveLog(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (!isClosed) {
			Log.d(tag, msg);
			CrashHandler.SaveLog(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (!isClosed) {
			Log.i(tag, msg);
			CrashHandler.SaveLog(tag, msg);
		}
	}

	/**
	 * Unlike the other levels, v skips logcat and only saves the message.
	 */
	public static void v(String tag, String msg) {
		if (isClosed) {
			return;
		}
		CrashHandler.SaveLog(tag, msg);
	}

}

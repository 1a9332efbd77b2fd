package com.ralrebex.sipua.common.logger;

import android.util.Log;

/**
 * App-wide logger over android.util.Log. The message is a String.format pattern when arguments
 * follow it ("num = %s"), and is written as it is when there are none.
 */
public class Logger {

	public static void debug(String tag, String msg, Object... args) {
		Log.d(tag, format(msg, args));
	}

	public static void info(String tag, String msg, Object... args) {
		Log.i(tag, format(msg, args));
	}

	public static void error(String tag, String msg, Object... args) {
		Log.e(tag, format(msg, args));
	}

	protected static String format(String msg, Object... args) {
		if (msg == null || args == null || args.length == 0) {
			return String.valueOf(msg);
		}
		try {
			return String.format(msg, args);
		} catch (RuntimeException e) {
			// a pattern that does not fit its arguments is still logged
			return msg;
		}
	}
}

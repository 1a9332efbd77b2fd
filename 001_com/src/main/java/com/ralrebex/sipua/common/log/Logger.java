package com.ralrebex.sipua.common.log;

import android.util.Log;

/**
 * The same logger as common.logger.Logger, with log() at verbose level.
 */
public class Logger extends com.ralrebex.sipua.common.logger.Logger {

	public static void log(String tag, String msg, Object... args) {
		Log.v(tag, format(msg, args));
	}
}

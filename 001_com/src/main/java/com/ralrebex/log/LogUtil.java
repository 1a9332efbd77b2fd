package com.ralrebex.log;

import android.util.Log;

public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}

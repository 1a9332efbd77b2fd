package com.ralrebex.sipua.message;

import android.util.Log;

/** Log line "class#method" under a tag, at the level given by its letter (v, d, i, w, e). */
public class CommonUtil {
	public static void Log(String tag, String className, String method, char level) {
		String msg = className + "#" + method;
		switch (level) {
		case 'v':
			Log.v(tag, msg);
			break;
		case 'd':
			Log.d(tag, msg);
			break;
		case 'w':
			Log.w(tag, msg);
			break;
		case 'e':
			Log.e(tag, msg);
			break;
		default:
			Log.i(tag, msg);
			break;
		}
	}
}

package com.ralrebex.sipua.ui.yuvwater.utils;

import android.util.Log;

/** Debug log of the recording screen. */
public class Logger1 {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

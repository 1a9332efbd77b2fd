package com.ralrebex.sipua.ui;

import android.util.Log;

/**
 * Trace of who called: the message and up to depth frames of the calling stack.
 */
public class Debug {

	public static void printLog(String tag, String msg, int depth) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		StringBuilder sb = new StringBuilder(msg);
		for (int i = 1; i < stack.length && i <= depth; i++) {
			sb.append("\n    at ").append(stack[i]);
		}
		Log.d(tag, sb.toString());
	}
}

/*
 * Static logging facade with one method per level. Each level method sends tag and message to
 * Android Log only while the shared isLog flag is set, then always passes just the message to
 * writeSDFile under the SDK's log file name, printing any IOException. e(Throwable) ignores the
 * flag and logs under a fixed tag.
 */
package com.belritia.arrow.im.common.log;

import android.util.Log;

import com.belritia.arrow.core.ArrowIMSdk;

import java.io.IOException;

public class ArrowImLog {
	/**
	 * Shared by all callers and false by default, so nothing reaches Logcat until setLog(true) is
	 * called.
	 */
	private static boolean isLog;
	public static boolean isLog() {
		return isLog;
	}
	public static void setLog(boolean isLog) {
		ArrowImLog.isLog = isLog;
	}
	public static void v(String tag, String msg) {
		if (isLog()) {
			Log.v(tag, msg);
		}
		try {
			// This runs whether or not isLog is set, and the file name is fetched from ArrowIMSdk
			// on every call.
			writeSDFile(ArrowIMSdk.instance().getLogFileName(), msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}
	public static void d(String tag, String msg) {
		if (isLog()) {
			Log.d(tag, msg);
		}
		try {
			writeSDFile(ArrowIMSdk.instance().getLogFileName(), msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void i(String tag, String msg) {
		if (isLog()) {
			Log.i(tag, msg);
		}
		try {
			writeSDFile(ArrowIMSdk.instance().getLogFileName(), msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void w(String tag, String msg) {
		if (isLog()) {
			Log.w(tag, msg);
		}
		try {
			writeSDFile(ArrowIMSdk.instance().getLogFileName(), msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void e(String tag, String msg) {
		if (isLog()) {
			Log.e(tag, msg);
		}
		try {
			writeSDFile(ArrowIMSdk.instance().getLogFileName(), msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always logs, with the stack trace, under tag "arrowim", and never calls writeSDFile.
	 */
	public static void e(Throwable e) {
		Log.e("arrowim", "error", e);
		
		
	}
	private static void writeSDFile(String filename,String message)  throws IOException{
		
	}
	
	
}

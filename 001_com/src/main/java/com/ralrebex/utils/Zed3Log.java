package com.ralrebex.utils;

import android.util.Log;

/**
 * Trace log. While DEBUG is on, debugSpeak also speaks its text, and Zed3SpeechSynthesizer
 * speaks any text, not only the prompts of TextToSpeakContant.
 */
public class Zed3Log {

	public static final boolean DEBUG = false;

	private static final String TAG = "Zed3Log";

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debugE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void writeLog(String msg) {
		Log.i(TAG, msg);
	}

	public static void debugSpeak(String msg) {
		debugSpeak(TAG, msg);
	}

	public static void debugSpeak(String tag, String msg) {
		Log.d(tag, msg);
		if (DEBUG) {
			Zed3SpeechSynthesizer.startSpeaking(msg);
		}
	}
}

package com.ralrebex.sipua.ui.ai.util;

import android.util.Log;

import java.io.File;

/** Helpers of the speech engine set-up: the debug folder and readable error messages. */
public class Utils {
	private static final String TAG = "AiUtils";

	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The message shown for an engine error code of a step ("init", "start"…); also logged. */
	public static String getMsgWithErrorCode(int code, String step) {
		String message = "语音引擎" + step + "失败，错误码：" + code;
		Log.e(TAG, message);
		return message;
	}
}

package com.ralrebex.sipua.message.voice;

import android.os.Environment;

import com.ralrebex.utils.MessageTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Where the voice recorder keeps its recordings, and the date text of the recordings list. */
public class U {
	/** The local recordings folder (MessageTools.getLocalAudioPath). */
	public static final String DATA_DIRECTORY = MessageTools.getLocalAudioPath();

	public static boolean sdCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDirectory() {
		File dir = new File(DATA_DIRECTORY);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String millis2CalendarString(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}

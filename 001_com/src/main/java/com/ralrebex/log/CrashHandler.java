package com.ralrebex.log;

import android.content.Context;

import com.ralrebex.sipua.SipUAApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the lines of MyLog in files/log/mylog.txt; a file past MAX_SIZE is moved to mylog.old.txt.
 */
public class CrashHandler {

	private static final long MAX_SIZE = 1024 * 1024;

	public static synchronized void SaveLog(String tag, String msg) {
		Context context = SipUAApp.getAppContext();
		if (context == null) {
			return;
		}
		File dir = new File(context.getFilesDir(), "log");
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, "mylog.txt");
		if (file.length() > MAX_SIZE) {
			file.renameTo(new File(dir, "mylog.old.txt"));
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(time + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// the log file is best effort
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

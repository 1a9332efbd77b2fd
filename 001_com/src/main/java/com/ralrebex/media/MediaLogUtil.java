/*
 * Writes timestamped, thread-tagged messages to one fixed log file on external storage, and also
 * builds device and app-version strings and keeps a last-log-file name in shared preferences.
 * openLog and closeLog take a shared static lock to open or close the single FileWriter and set
 * isClosed. writeLog2File appends through that same writer. It reopens the writer when it is null
 * or the file has vanished, and it starts the file over once it passes 50 MB. makeLog only sends
 * to the Android log.
 */
package com.ralrebex.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaLogUtil {
	private File mLogFile;
	private FileWriter mFileWriter;
	private static SimpleDateFormat formatter;
	private StringBuilder logBuffer;
	private boolean isClosed = true;

	private MediaLogUtil() {
	}

	/**
	 * Holder idiom: the JVM creates sInstance only when getInstance first touches this class, and
	 * class initialization makes that creation happen once across threads.
	 */
	private static final class InstanceCreater {
		public static MediaLogUtil sInstance = new MediaLogUtil();
	}

	public static MediaLogUtil getInstance() {
		return InstanceCreater.sInstance;
	}

	/**
	 * A zero-length array used only as the monitor that openLog and closeLog share.
	 */
	private static final byte[] logLock = new byte[0];

	private static boolean DEBUG = true;

	/**
	 * 记录日志
	 * 
	 * @param message
	 *            日志内容
	 */
	public void makeLog(String TAG, String message) {
		// Goes only to logcat; nothing here reaches the log file.
		Log.i(TAG, message);
	}

	public void openLog() {
		synchronized (logLock) {
			// When a file was set up before, initFile empties it again, and a writer is reopened
			// in append mode only if one already existed.
			if (mLogFile != null) {
				mLogFile.delete();
				initFile();
				if (mFileWriter != null) {
					try {
						mFileWriter.close();
						mFileWriter = new FileWriter(mLogFile, true);
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			} else {
				// First open: build the file path and an append-mode writer; on any failure the
				// error is printed and isClosed still becomes false.
				try {
					initFile();
					mFileWriter = new FileWriter(mLogFile, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isClosed = false;
		}
	}

	public void closeLog() {
		synchronized (logLock) {
			isClosed = true;
			if (mFileWriter != null) {
				try {
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Leaving the writer null makes writeLog2File reopen the file on its next write.
				mFileWriter = null;
			}
		}
	}

	private void writeLog2File(String message) {

		try {

			// Writes only while external storage is mounted; otherwise the message is dropped and
			// the finally block still runs.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (logBuffer == null) {
					logBuffer = new StringBuilder();
				}
				// Each entry starts on a new CRLF line with the time, followed by the thread name
				// and then the message.
				logBuffer.append("\r\n" + Tools.getStrTime2(System.currentTimeMillis()));
				logBuffer.append("	 Thread:" + Thread.currentThread().getName()
						+ " ");
				logBuffer.append(message);

				String logStr = logBuffer.toString();

				if (mFileWriter == null) {
					initFile();
					mFileWriter = new FileWriter(mLogFile, true);
				}
				// Handles the log file being removed from disk while a writer is still held.
				if (!mLogFile.exists()) {

					initFile();
					mFileWriter = new FileWriter(mLogFile, true);
				}
				// Start over with a fresh file once the log exceeds 50 MB
				if (mLogFile.length() > 50 * 1024 * 1024) {
					mFileWriter.close();
					mLogFile.delete();
					saveLastLogFileName(SipUAApp.getAppContext(), "");
					initFile();
					mFileWriter = new FileWriter(mLogFile, true);
				}
				mFileWriter.write(logStr);
				mFileWriter.flush();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing the buffer here stops a failed write's text from being prepended to the
			// next entry.
			if (logBuffer != null && logBuffer.length() > 0) {
				logBuffer.delete(0, logBuffer.length());
			}
		}
	}

	/**
	 * Builds <external storage>/com.ralrebex.sipua/media_test_log.log; mkdir creates only that
	 * last directory level, and the delete means every call begins with an empty file.
	 */
	private void initFile() {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "com.ralrebex.sipua";
		File fileDir = new File(dirPath);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		mLogFile = new File(fileDir, "media_test_log.log");
		mLogFile.delete();
	}

	private static String getTimeString() {
		String timestr = "";
		if (formatter == null) {
			// hh is the 12-hour clock and the pattern has no AM/PM marker, so 1 AM and 1 PM format
			// the same.
			formatter = new SimpleDateFormat(" yyyy-MM-dd hh:mm:ss SSS ");
		}
		Date d;
		long nowTime = System.currentTimeMillis();
		d = new Date(nowTime);
		timestr = formatter.format(d);
		return timestr;
	}

	private String deviceInfoStr;

	/**
	 * Built once under this instance's monitor and then cached, in the form
	 * MODEL:<model>\r\nSDK:<int>\r\nRELEASE:<release>\r\nVERSION:<versionName>.
	 */
	private String getDeviceInfo() {
		synchronized (this) {
			if (deviceInfoStr == null) {
				String appVersion = null;
				try {
					PackageManager pmg = SipUAApp.mContext.getPackageManager();
					appVersion = pmg.getPackageInfo(
							SipUAApp.mContext.getPackageName(), 0).versionName;
					SipUAApp.mContext.getPackageManager()
							.getPackageInfo(
									SipUAApp.mContext.getPackageName(), 0);
					deviceInfoStr = "";
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				} finally {

					// Reflection scans Build's declared fields and stops at the first one named
					// MODEL, ignoring case; a failed read leaves objt as "".
					Field[] fields = Build.class.getDeclaredFields();
					for (Field field : fields) {
						field.setAccessible(true);
						String name = field.getName();
						String objt = "";

						try {
							objt = field.get(null).toString();
						} catch (IllegalArgumentException e) {

							e.printStackTrace();
						} catch (IllegalAccessException e) {

							e.printStackTrace();
						}
						if (name.equalsIgnoreCase("MODEL")) {
							deviceInfoStr = deviceInfoStr + name + ":" + objt;
							break;
						}

					}

					deviceInfoStr = deviceInfoStr + "\r\nSDK:"
							+ Build.VERSION.SDK_INT + "\r\nRELEASE:"
							+ Build.VERSION.RELEASE + "\r\nVERSION:"
							+ appVersion;
				}
			}
			return deviceInfoStr;
		}
	}

	private String deviceModelStr;
	private final byte[] deviceModelLock = new byte[0];

	/**
	 * Uses the same lookup as getDeviceInfo with its own lock, but in compact form: model X1, SDK
	 * 30, release 11 and version 2.0 give "X1[30][11][2.0]".
	 */
	private String getDeviceModel() {
		synchronized (deviceModelLock) {
			if (deviceModelStr == null) {

				String appVersion = null;
				try {
					PackageManager pmg = SipUAApp.getAppContext()
							.getPackageManager();
					appVersion = pmg.getPackageInfo(
							SipUAApp.getAppContext().getPackageName(), 0).versionName;
					SipUAApp.getAppContext()
							.getPackageManager()
							.getPackageInfo(
									SipUAApp.getAppContext().getPackageName(), 0);
					deviceModelStr = "";
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					field.setAccessible(true);
					String name = field.getName();
					String objt = "";

					try {
						objt = field.get(null).toString();
					} catch (IllegalArgumentException e) {

						e.printStackTrace();
					} catch (IllegalAccessException e) {

						e.printStackTrace();
					}
					if (name.equalsIgnoreCase("MODEL")) {
						deviceModelStr = deviceModelStr + objt;
						break;
					}

				}
				deviceModelStr = deviceModelStr + "[" + Build.VERSION.SDK_INT
						+ "][" + Build.VERSION.RELEASE + "][" + appVersion + "]";

			}
		}
		return deviceModelStr;
	}

	/**
	 * Returns "" when no name has been saved under this key.
	 */
	private String getLastLogFileName(Context context) {
		return getSharedPreferences(context).getString(
				"last_GQT_MAIN_logfile_name", "");
	}

	private void saveLastLogFileName(Context context, String lastLogFileName) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString("last_GQT_MAIN_logfile_name", lastLogFileName);
		// commit writes the preferences to disk synchronously before returning.
		editor.commit();
	}

	/**
	 * Both the getter and the setter use this private preferences file named com.ralrebex.app.
	 */
	private SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.ralrebex.app", Context.MODE_PRIVATE);
		return sharedPreferences;
	}
}

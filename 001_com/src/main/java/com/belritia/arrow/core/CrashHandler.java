/*
 * Process-wide uncaught-exception handler. init records the crash file prefix and installs the
 * single instance as the default handler. Any uncaught throwable is then logged to Logcat,
 * ArrowImLog and standard output, written as a timestamped text file under the IM cache directory,
 * and the process exits with status 1.
 */
package com.belritia.arrow.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.belritia.arrow.core.config.ArrowIMFileCachePathConfig;
import com.belritia.arrow.im.common.log.ArrowImLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 单例对象
	private static CrashHandler instance = new CrashHandler();
	// 获取上下文对象
	private Context mContext;
	private String fileName;

	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss SSS");

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance() {
		return instance;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		ex.getMessage();
		Log.e("arrowim", "error", ex);
		ArrowImLog.e(ex);
		System.out.println(ex);
		saveCrashInfo2File(ex);

		// The exit comes after saveCrashInfo2File, so the report is written before the process
		// ends.
		System.exit(1);
	}

	/**
	 * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
	 * 
	 */
	public void init(Context ctx, String fileName) {
		mContext = ctx;
		this.fileName = fileName;

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @return 返回文件名称
	 */
	private String saveCrashInfo2File(Throwable ex) {
		StringBuffer sb = new StringBuffer();

		// 获取系统错误日志输出流
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// The cause chain is walked to its end, each cause's trace appended after the main one.
		Throwable cause = ex.getCause();
		//使用循环打印异常原因
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		try {
			// The name is the init prefix, an underscore, the formatted time and .txt; with prefix
			// crash it becomes crash_ followed by the timestamp and .txt.
			String timestamp = formatter.format(new Date());//获取当前时间的格式化样式字符串
			String fileName = this.fileName + "_" + timestamp + ".txt";
			//如果存在SD卡
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String ImRootFileCachePath = ArrowIMFileCachePathConfig.ImRootFileCachePath;//默认文件路径

				String localPathNetFile = ImRootFileCachePath + "/exception/";
				File dir = new File(localPathNetFile);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(localPathNetFile + fileName);
				try {
					fos.write(sb.toString().getBytes("UTF-8"));
				} finally {
					fos.close();
				}
			}

			return fileName;
		} catch (Exception e) {
			// Any failure while building or writing the file is logged here, and null is returned.
			Log.e("ContentValues", "an error occured while writing file...", e);
		}
		return null;
	}

}

/*
 * Triggers location uploads by posting message 4 to the MyHandlerThread inner handler. It posts
 * once per received broadcast, or on a repeating timer on the main thread. initializeHandler must
 * run before startReport, because startReport and stop do nothing while the handler is null.
 * startReport reads the interval in seconds from preferences, clears any queued tick and schedules
 * the first one. Each tick then reschedules itself until stop removes it.
 */
package com.ralrebex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;

/**
 * 
 * 用于GPS定位信息上报, 使用配置中的定位间隔参数.
 *
 */
public class GPSReportAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = GPSReportAlarmReceiver.class.getSimpleName();

	
	private static final int Report_location = 1;
	/**
	 * In milliseconds; stays 30000 until startReport overwrites it with the stored preference
	 * times 1000, so a stored 60 gives 60000.
	 */
	private static int report_interval = 30000;
	
	private static Handler handler;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG,"onReceive UPLOAD_LOCATIONS ");
		MyHandlerThread.getMHThreadInstance().sendMessage(Message.obtain(MyHandlerThread.getMHThreadInstance().mInnerHandler,4));
	}

	public static void initializeHandler() {
		handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Report_location:
					Log.i(TAG,"handleMessage UPLOAD_LOCATIONS ");
					MyHandlerThread.getMHThreadInstance().sendMessage(Message.obtain(MyHandlerThread.getMHThreadInstance().mInnerHandler,4));
					handler.sendEmptyMessageDelayed(Report_location, report_interval);
					break;

				default:
					break;
				}
			}
		};
	}
	
	public static void startReport() {
		report_interval = SharedPreferencesUtil.getGoogleLocationReportInterval() * 1000;
		Log.i(TAG,"startReport report_interval = " + report_interval);
		if (handler != null) {
			handler.removeMessages(Report_location);
			handler.sendEmptyMessageDelayed(Report_location, report_interval);
		}
	}
	
	public static void stop() {
		if (handler != null) {
			handler.removeMessages(Report_location);
		}
	}
}

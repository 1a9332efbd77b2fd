/*
 * Runs a background service that, once started, dispatches a MONITOR_EVENT through the default
 * EventDispatcher every two seconds. onCreate starts a HandlerThread at background priority. When
 * that thread's looper is ready, it posts a runnable that dispatches the event and reposts itself
 * after 2000 ms. onDestroy removes the pending runnable and quits the looper. The service refuses
 * binding by returning null from onBind.
 */
package com.ralrebex.sipua.z106w.fw.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class MonitorService extends Service {

	
	final MonitorThread mMonitorThread = new MonitorThread("z106w_monitor");

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		mMonitorThread.startMonitor();
	}
	
	/**
	 * A null context is ignored. Calling this again while the service runs does not start a second
	 * thread, because Android calls onCreate once per service instance.
	 */
	public static void appReady(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, MonitorService.class);
			context.startService(intent);
		}
	}

	final class MonitorThread extends HandlerThread {
		static final String TAG = "MonitorThread";
		private Handler mHandler;
		final Runnable mRunner = new Runnable() {
			
			@Override
			public void run() {				
				Log.i(TAG, "monitor run");
				EventDispatcher.getDefault().dispatch(Event.obtain(EventType.MONITOR_EVENT));
				
				// Reposting from inside run keeps the two-second loop going until stopMonitor
				// removes the runnable.
				mHandler.postDelayed(this, 2000);
			}
		};

		public MonitorThread(String name) {
			super(name, Process.THREAD_PRIORITY_BACKGROUND);
		}
		
		@Override
		protected void onLooperPrepared() {
			// The handler is built here because the looper exists only after start has run; this
			// makes the runnable execute on the monitor thread rather than the main thread.
			mHandler = new Handler(getLooper());
			mHandler.postDelayed(mRunner, 2000);
		}

		public void startMonitor() {
			start();
		}
		
		public void stopMonitor() {
			mHandler.removeCallbacks(mRunner);
			quit();
		}
		

	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		mMonitorThread.stopMonitor();
	}

}

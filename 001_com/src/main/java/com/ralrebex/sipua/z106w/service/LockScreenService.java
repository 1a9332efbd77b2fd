/*
 * Service that, once created, runs a background thread with its own Looper and posts mLockRunner
 * on it after the lock-keyboard delay read from settings. It listens for
 * CONTENT_DATASET_CHANGED_EVENT; a lock-keyboard change rebuilds the thread so the new delay takes
 * effect. mHandler, myLooper and mDestroyed are shared between the main thread and the worker and
 * are guarded by the service's monitor. onDestroy unregisters the listener, sets mDestroyed and
 * quits the looper.
 */
package com.ralrebex.sipua.z106w.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class LockScreenService extends Service  implements EventListener {
	
	Handler mHandler = null;
	
	Looper myLooper = null;

	/**
	 * Set under the service lock in onDestroy; a worker that gets the lock afterwards returns
	 * without creating a handler or looping.
	 */
	boolean mDestroyed = false;

	final Runnable mLockRunner= new Runnable() {
		
				public void run() {
				}
	       };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public static void startService() {
		Logger.debug("lockTrace", "LockScreenService#startService() enter");
	}
	
	public static void stopService() {
		Logger.debug("lockTrace", "LockScreenService#stopService() enter");
	}
	
	public void onCreate() {
		super.onCreate();
		
		
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
		
		startLockRunner();
	}
	
	private void startLockRunner() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				
				// Same monitor as onDestroy and stopLockRunner, so the handler and looper are
				// either published before teardown or not at all.
				synchronized (LockScreenService.this) {
					if (mDestroyed) {
						return;
					}
					
					myLooper = Looper.myLooper();
					
					mHandler = new Handler(myLooper);
					
					int lockTime = SettingsDataUtil.getLockKeyboardSetting(getApplicationContext());
					
					Logger.debug("lockTrace", "LockScreenService#startLockRunner() lock time = "+lockTime);
					
					// The setting is in seconds; for example, 30 becomes a 30000 ms delay.
					mHandler.postDelayed(mLockRunner, lockTime * 1000);
				}
				
				// Blocks this thread until stopLockRunner calls quit on myLooper.
				Looper.loop();
			}
		}).start();
		
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
		synchronized (this) {
			mDestroyed = true;
		}
		stopLockRunner();
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean handle(Event event) {
		final int code = event.getCode();
		
		final EventType eventType = event.getEventType();
		
		if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
			// Only the lock-keyboard setting code triggers a rebuild; other dataset changes are
			// ignored.
			if (code == SettingsDataUtil.SETTING_LOCK_KEYBOARD_VALUE_CHANGED) {
				restartLockRunner();
			}
		}
		
		return false;
	}

	/**
	 * Does nothing before the worker has published its handler or after teardown. Otherwise the
	 * stop-then-start runs on the old worker thread: stopLockRunner quits that looper, so the
	 * thread ends after this message, while startLockRunner spawns a fresh thread that reads the
	 * current delay.
	 */
	public synchronized void restartLockRunner() {
		if (mHandler == null) {
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				stopLockRunner();
				startLockRunner();
			}
		});
	}
	
	/**
	 * Removes the pending mLockRunner, then quits the worker's looper and clears both fields so a
	 * later restart finds no stale handler.
	 */
	private synchronized void stopLockRunner() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mLockRunner);
			mHandler = null;
		}
		
		if (myLooper != null) {
			myLooper.quit();
			myLooper = null;
		}
	}
	

}

package com.ralrebex.power;

import android.content.Context;
import android.os.PowerManager;

import com.ralrebex.sipua.SipUAApp;

import java.util.HashMap;

/**
 * Wake locks by key: acquire returns a new key for the given tag, and the key releases that lock.
 */
public class WakeLockManager {

	private final HashMap<String, PowerManager.WakeLock> mLocks = new HashMap<String, PowerManager.WakeLock>();

	private int mCount = 0;

	private WakeLockManager() {
	}

	private static final class InstanceCreater {
		public static WakeLockManager sInstance = new WakeLockManager();
	}

	public static WakeLockManager getInstance() {
		return InstanceCreater.sInstance;
	}

	/** Keeps the CPU running. */
	public String acquire(String tag) {
		return acquireWakeLock(tag);
	}

	public String acquireWakeLock(String tag) {
		return acquire(tag, PowerManager.PARTIAL_WAKE_LOCK);
	}

	/** Lights the screen and keeps it on. */
	@SuppressWarnings("deprecation")
	public String acquireScreenWakeLock(String tag) {
		return acquire(tag, PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
	}

	private synchronized String acquire(String tag, int levelAndFlags) {
		String key = tag + "#" + (++mCount);
		PowerManager pm = (PowerManager) SipUAApp.getAppContext().getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(levelAndFlags, "sipua:" + tag);
		lock.acquire();
		mLocks.put(key, lock);
		return key;
	}

	public synchronized void release(String key) {
		PowerManager.WakeLock lock = mLocks.remove(key);
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}

	public void releaseWakeLock(String key) {
		release(key);
	}

	public void releaseScreenWakeLock(String key) {
		release(key);
	}
}

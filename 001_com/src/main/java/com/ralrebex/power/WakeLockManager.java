package com.ralrebex.power;

import android.content.Context;
import android.os.PowerManager;

import com.ralrebex.sipua.SipUAApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Wake locks held by screens, by key. acquire/acquireWakeLock keep the CPU running,
 * acquireScreenWakeLock also keeps the screen on; each returns the key to release it with.
 */
public class WakeLockManager {

	private static final WakeLockManager sInstance = new WakeLockManager();

	private final Map<String, PowerManager.WakeLock> mLocks = new HashMap<String, PowerManager.WakeLock>();
	private int mCount = 0;

	public static WakeLockManager getInstance() {
		return sInstance;
	}

	public String acquire(String tag) {
		return acquire(tag, PowerManager.PARTIAL_WAKE_LOCK);
	}

	public String acquireWakeLock(String tag) {
		return acquire(tag, PowerManager.PARTIAL_WAKE_LOCK);
	}

	@SuppressWarnings("deprecation")
	public String acquireScreenWakeLock(String tag) {
		return acquire(tag, PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
	}

	public void release(String key) {
		PowerManager.WakeLock lock;
		synchronized (this) {
			lock = mLocks.remove(key);
		}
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

	private synchronized String acquire(String tag, int levelAndFlags) {
		PowerManager pm = (PowerManager) SipUAApp.getAppContext().getSystemService(Context.POWER_SERVICE);
		String key = tag + "#" + (++mCount);
		PowerManager.WakeLock lock = pm.newWakeLock(levelAndFlags, "sipua:" + key);
		lock.acquire();
		mLocks.put(key, lock);
		return key;
	}
}

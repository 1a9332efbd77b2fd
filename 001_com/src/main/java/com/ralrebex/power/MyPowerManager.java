package com.ralrebex.power;

/**
 * Wakes the screen for a screen that must be seen (calls, alarms) until it releases the key.
 */
public class MyPowerManager {

	private MyPowerManager() {
	}

	private static final class InstanceCreater {
		public static MyPowerManager sInstance = new MyPowerManager();
	}

	public static MyPowerManager getInstance() {
		return InstanceCreater.sInstance;
	}

	/** Returns the key to release. */
	public String wakeupScreen(String tag) {
		return WakeLockManager.getInstance().acquireScreenWakeLock(tag);
	}

	public void releaseScreenWakeLock(String key) {
		WakeLockManager.getInstance().releaseScreenWakeLock(key);
	}
}

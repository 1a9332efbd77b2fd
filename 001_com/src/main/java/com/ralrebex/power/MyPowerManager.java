package com.ralrebex.power;

/**
 * Turns the screen on for an incoming notice or call and keeps it on until released.
 */
public class MyPowerManager {

	private static final MyPowerManager sInstance = new MyPowerManager();

	public static MyPowerManager getInstance() {
		return sInstance;
	}

	/**
	 * Wakes the screen; returns the key to give to releaseScreenWakeLock.
	 */
	public String wakeupScreen(String tag) {
		return WakeLockManager.getInstance().acquireScreenWakeLock(tag);
	}

	public void releaseScreenWakeLock(String key) {
		WakeLockManager.getInstance().releaseScreenWakeLock(key);
	}
}

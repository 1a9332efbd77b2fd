package com.ralrebex.sipua.inspect.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * The background thread the client-side services post their work and timeouts to.
 */
final class ServiceThread extends HandlerThread {

	private static ServiceThread sInstance;
	private static Handler sHandler;

	private ServiceThread() {
		super("inspect.service.thread", Process.THREAD_PRIORITY_BACKGROUND);
	}

	public static Handler getHandler() {
		synchronized (ServiceThread.class) {
			if (sInstance == null) {
				sInstance = new ServiceThread();
				sInstance.start();
				sHandler = new Handler(sInstance.getLooper());
			}
			return sHandler;
		}
	}
}

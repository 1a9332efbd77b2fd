package com.ralrebex.location;

import android.os.Handler;
import android.os.HandlerThread;

/** The thread on which location mode changes are decided. */
public class WifiGpsControlHandlerThread {
	private static Handler sHandler;

	public static synchronized void post(Runnable r) {
		if (sHandler == null) {
			HandlerThread thread = new HandlerThread("WifiGpsControl");
			thread.start();
			sHandler = new Handler(thread.getLooper());
		}
		sHandler.post(r);
	}
}

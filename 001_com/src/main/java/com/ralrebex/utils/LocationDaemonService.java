package com.ralrebex.utils;

import android.location.Location;

import com.ralrebex.location.GpsTools;
import com.ralrebex.sipua.SipUAApp;

/**
 * Watches a running location source: when no fix has been accepted for five minutes, the source's
 * handler is told (it restarts itself or reports the fault). Checks once a minute while started.
 */
public class LocationDaemonService {
	private static final long CHECK_INTERVAL = 60 * 1000;
	private static final long NO_FIX_LIMIT = 5 * 60 * 1000;
	private static final LocationDaemonService sDefault = new LocationDaemonService();

	public interface OnCatchLocationException {
		void catchException();
	}

	private OnCatchLocationException mHandler;
	private long mStartTime;
	private boolean mStarted;

	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			Location last = GpsTools.getLocation();
			long lastFix = Math.max(mStartTime, last == null ? 0 : last.getTime());
			if (System.currentTimeMillis() - lastFix > NO_FIX_LIMIT && mHandler != null) {
				mStartTime = System.currentTimeMillis();
				mHandler.catchException();
			}
			synchronized (LocationDaemonService.this) {
				if (mStarted) {
					SipUAApp.getBackgroudThreadHandler().removeCallbacks(this);
					SipUAApp.getBackgroudThreadHandler().postDelayed(this, CHECK_INTERVAL);
				}
			}
		}
	};

	public static LocationDaemonService getDefault() {
		return sDefault;
	}

	public void setOnCatchExceptionHandler(OnCatchLocationException handler) {
		mHandler = handler;
	}

	public synchronized void start() {
		mStartTime = System.currentTimeMillis();
		if (!mStarted) {
			mStarted = true;
			SipUAApp.getBackgroudThreadHandler().postDelayed(mCheck, CHECK_INTERVAL);
		}
	}

	public synchronized void stop() {
		mStarted = false;
		SipUAApp.getBackgroudThreadHandler().removeCallbacks(mCheck);
	}
}

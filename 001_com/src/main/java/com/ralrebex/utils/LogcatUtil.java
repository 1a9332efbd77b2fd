/*
 * Listens for two key-down broadcasts and toggles a shared CatchTask when the custom key and the
 * PTT key are pressed alternately twice, custom first, within three seconds. All state is static:
 * one receiver, one Status holding the counts, and one Handler whose delayed reset clears the
 * counts if the sequence is not finished in time. startService must run before stopService.
 */
package com.ralrebex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralrebex.sipua.SipUAApp;

public class LogcatUtil extends BroadcastReceiver {

	private static final String TAG = "logcatUtilTrace";
	private static LogcatUtil mInstance = new LogcatUtil();
	private static IntentFilter mFilter;
	private static Status mStatus = new Status();
	private static CatchTask mCatchTask = new CatchTask();
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that first loads
	 * this class, and the reset task runs there.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable mResetTask = new Runnable() {

		@Override
		public void run() {
			Zed3Log.debug(TAG, "mResetTask run ");
			mStatus.reset();
		}
	};
	private long DELAY_TIME = 3 * 1000;

	static {
		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.action.PTT_DOWN");
		mFilter.addAction("com.ralrebex.action.CUSTOM_KEY_DOWN");
	}

	public static void startService() {
		if (mInstance != null && mFilter != null) {
			Zed3Log.debug(TAG, "startService ");
			SipUAApp.mContext.registerReceiver(mInstance, mFilter);
		}
	}

	public static void stopService() {
		if (mInstance != null) {
			Zed3Log.debug(TAG, "stopService");
			// Calling this without a prior registration makes unregisterReceiver throw.
			SipUAApp.mContext.unregisterReceiver(mInstance);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.ralrebex.action.PTT_DOWN".equals(intent.getAction())) {
			Zed3Log.debug(TAG, "ACTION_PTT_DOWN enter status = " + mStatus.toString());
			// A PTT press counts only while custom presses outnumber PTT presses, so PTT has to
			// alternate with the custom key.
			if (mStatus.isExistCustomAction() && mStatus.isEnableAddPttAcionCount()) {
				Zed3Log.debug(TAG, "addPttActionCount ");
				mStatus.addPttActionCount();
				if (mStatus.isEnable2Run()) {
					// Cancelling the pending reset keeps it from clearing the counts of a sequence
					// that starts within the next three seconds.
					mHandler.removeCallbacks(mResetTask);
					mStatus.reset();
					if (mCatchTask.isRuning()) {
						Zed3Log.debug(TAG, "stopTask ");
						mCatchTask.stopTask();
					} else {
						Zed3Log.debug(TAG, "startTask ");
						mCatchTask.startTask();
					}
				}
			}
		} else if ("com.ralrebex.action.CUSTOM_KEY_DOWN".equals(intent.getAction())) {
			Zed3Log.debug(TAG, "ACTION_CUSTOM_DOWN enter status = " + mStatus.toString());
			// Only the first custom press of a sequence arms the reset timer. Pressing custom,
			// PTT, custom, PTT moves the custom/PTT counts through 1/0, 1/1, 2/1 and 2/2, and the
			// fourth press toggles the task.
			if (!mStatus.isExistCustomAction()) {
				Zed3Log.debug(TAG, "post mResetTask");
				mHandler.postDelayed(mResetTask, DELAY_TIME);
			}
			// A second custom press that comes before any PTT press is ignored, so two custom
			// presses in a row do not advance the sequence.
			if (!mStatus.isExistCustomAction() || (mStatus.isExistCustomAction() && mStatus.isExistPttAction())) {
				Zed3Log.debug(TAG, "mStatus.addCus()");
				mStatus.addCustomActionCount();
			}
		}
	}
}

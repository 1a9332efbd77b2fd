package com.ralrebex.flow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.ralrebex.location.MemoryMg;

/**
 * Counts the mobile data the app uses while logged in (MemoryMg.User_3GRelTotal) and, once that
 * passes the allowance (User_3GTotal, none when 0), tells the screens with
 * ACTION_3GFLOW_ALARM.
 */
public class FlowRefreshService extends Service {

	public static final String ACTION_3GFLOW_ALARM = "com.ralrebex.flow.3gflow_alarm";
	private static final long REFRESH_INTERVAL = 5000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mLastBytes = -1;
	private boolean mAlarmed;

	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			refresh();
			mHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler.post(mRefresh);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mRefresh);
		super.onDestroy();
	}

	void refresh() {
		int uid = Process.myUid();
		long bytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
		if (bytes < 0) {
			return; // not counted on this device
		}
		if (mLastBytes >= 0 && bytes > mLastBytes && isMobile()) {
			MemoryMg mg = MemoryMg.getInstance();
			mg.User_3GRelTotal += bytes - mLastBytes;
			if (mg.User_3GTotal > 0 && mg.User_3GRelTotal >= mg.User_3GTotal && !mAlarmed) {
				mAlarmed = true;
				sendBroadcast(new Intent(ACTION_3GFLOW_ALARM));
			}
		}
		mLastBytes = bytes;
	}

	private boolean isMobile() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

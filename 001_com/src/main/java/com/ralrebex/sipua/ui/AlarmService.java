/*
 * Heartbeat cycle run each time AlarmReceive starts this service. process hands the stored
 * interval and AlarmReceive to Receiver.alarm, then sends a heartbeat through the current user
 * agent only when the engine exists and reports itself registered. process is static and
 * synchronized, so overlapping starts run one at a time.
 */
package com.ralrebex.sipua.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.NetWorkUtil;

public class AlarmService extends Service {

	/**
	 * 广播请求code
	 */
	private static final int PENDING_REQUEST = 0;
	
	private static final int ONE_Miniute = 60 * 1000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		process();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	public synchronized  static void process() {
		Log.e("xintiao:", "开始心跳发送 ");
		// The alarm is handed over before the registration check, so the cycle keeps going even
		// while unregistered.
		Receiver.alarm(getHeartBeatCycle(SipUAApp.mContext), AlarmReceive.class);

		if (Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered(true)) {
		    Receiver.GetCurUA().sendHeartBeat();
        }
	}
	
	private synchronized static int getHeartBeatCycle(Context context) {
		SharedPreferences settings = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", 0);
		// The default of 60000 / 1000 is 60, so the interval is stored in seconds.
		int heartbeat = settings.getInt("heartbeat_interval", ONE_Miniute/1000/*默认60s*/);
		NetWorkUtil.getNetWorkStatus(context);
		return heartbeat;
	}
	
}

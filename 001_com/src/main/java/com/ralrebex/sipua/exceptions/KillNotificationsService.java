/*
 * A started and bound service whose behaviour depends on the boolean preference "recode" in the
 * app's default preferences file. When the app's task is removed and the flag is false, it calls
 * expire(-1) on the engine from Receiver, posts a text event and clears the "notifyInfo"
 * preferences. When a start request arrives and the flag is true, it brings the splash activity to
 * the front.
 */
package com.ralrebex.sipua.exceptions;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.Tools;

public class KillNotificationsService extends Service {
	/**
	 * Created once per service instance, so every bind gets the same binder, which holds this
	 * service.
	 */
	private final IBinder mBinder = new KillBinder(this);

	@Override
	public void onCreate() {

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.e("onText", "-----------");
		SharedPreferences sp = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		// A missing key reads as false, so the cleanup branch runs by default.
		boolean recode = sp.getBoolean("recode", false);
		Log.e("onText", "-----------" + recode);
		if (!recode)
		{
			Receiver.engine(SipUAApp.mContext).expire(-1);
			SharedPreferences notifyPreferences = SipUAApp.mContext.getSharedPreferences("notifyInfo", MODE_PRIVATE);
			Receiver.onText(3, null, 0, 0);
			// commit writes synchronously, so the cleared preferences are saved before this
			// callback returns.
			notifyPreferences.edit().clear().commit();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	// We want this service to continue running until it is explicitly
	// stopped, so return sticky.
		Log.e("onText", "-----+++++-");
		SharedPreferences sp = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		boolean recode = sp.getBoolean("recode", false);
		Log.e("onText", "-----------" + recode);
		if (recode)
		{
			Tools.moveToFront("com.ralrebex.sipua", "com.ralrebex.sipua.t190.ui.T190SplashActivity");
		}
		// When the system restarts the service it may pass a null intent; this method does not use
		// the intent, so that case needs no handling.
		return START_STICKY;
	}

	public class KillBinder extends Binder {
		public final Service service;

		public KillBinder(Service service) {
		this.service = service;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
}

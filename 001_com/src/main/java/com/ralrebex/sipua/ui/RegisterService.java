package com.ralrebex.sipua.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Registers the account with the SIP server again (from {@link OneShotAlarm}); log-out stops it.
 */
public class RegisterService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Receiver.mSipdroidEngine == null || !Receiver.mSipdroidEngine.isRegistered(true)) {
			Receiver.engine(this).register(true);
		}
		return START_NOT_STICKY;
	}
}

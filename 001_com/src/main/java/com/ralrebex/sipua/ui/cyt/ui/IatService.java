package com.ralrebex.sipua.ui.cyt.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service of the canteen assistant. Logging out stops it; nothing in this app
 * starts it, and it holds no work of its own.
 */
public class IatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

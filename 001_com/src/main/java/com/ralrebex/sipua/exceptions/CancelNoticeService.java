/*
 * A started service that, on API levels above 18, waits one second on a background thread, then
 * leaves the foreground state, removes its notification and stops itself. On level 18 and below it
 * only performs the default start handling.
 */
package com.ralrebex.sipua.exceptions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

public class CancelNoticeService extends Service {
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; returning null means clients get no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//适配API 18 以上，移除 Notification 的图标
		int ver = Build.VERSION.SDK_INT;
		if (ver > 18) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setSound(null);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The wait runs off the main thread, so onStartCommand returns at once.
					SystemClock.sleep(1000);
					stopForeground(true);
					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					stopSelf();
				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}

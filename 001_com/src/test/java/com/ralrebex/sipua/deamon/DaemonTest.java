package com.ralrebex.sipua.deamon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder.DeathRecipient;
import android.os.Looper;
import android.os.Process;

import com.ralrebex.sipua.SipUAApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Keep-alive link with the daemon app, and the daemon's kill order. */
@RunWith(RobolectricTestRunner.class)
public class DaemonTest {

	/** The daemon's binder; it remembers who watches for its death. */
	static class DaemonBinder extends Binder {
		DeathRecipient recipient;

		@Override
		public void linkToDeath(DeathRecipient recipient, int flags) {
			this.recipient = recipient;
		}
	}

	@Test
	public void rebindsWhenTheDaemonDiesAndExitsOnItsOrder() {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		DaemonBinder daemon = new DaemonBinder();
		// the daemon app is installed: its service answers the action and is bound by its name
		ComponentName service = new ComponentName("com.ralrebex.daemon", "com.ralrebex.daemon.DaemonService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service,
				new IntentFilter("com.ralrebex.action.DAEMON_SERVICE_SERVER"));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.ralrebex.action.DAEMON_SERVICE_SERVER").setComponent(service), service, daemon);

		ClientAssistService.loopBindServerAssistService();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(daemon.recipient);
		int bound = shadowOf(app).getBoundServiceConnections().size();

		DeathRecipient dead = daemon.recipient;
		daemon.recipient.binderDied();
		shadowOf(Looper.getMainLooper()).idle();
		// a new link replaces the dead one, which is unbound
		assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
		assertNotSame(dead, daemon.recipient);
		assertTrue(shadowOf(app).getBoundServiceConnections().contains(daemon.recipient));
		assertFalse(shadowOf(app).getBoundServiceConnections().contains(dead));

		KillSelfBroadcastReceiver.regiestSelf();
		app.sendBroadcast(new Intent("com.ralrebex.action.KILL_GQT_BY_DAEMON"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

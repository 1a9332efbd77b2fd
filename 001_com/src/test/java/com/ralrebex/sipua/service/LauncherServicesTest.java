package com.ralrebex.sipua.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.bindertemplate.RemoteMessenger;
import com.ralrebex.sipua.common.core.IBundleReceiver;
import com.ralrebex.sipua.common.service.client.LockScreenService;
import com.ralrebex.sipua.remotemessage.RemoteMessengerToLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the companion launcher gets from the app, and what the app pushes to it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherServicesTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
	}

	private Bundle ask(IBundleReceiver remote, String action, Bundle extras) throws Exception {
		Bundle bundle = new Bundle(extras);
		bundle.putString("action", action);
		return remote.onReceiver(bundle);
	}

	@Test
	public void launcherBindsAndAsks() throws Exception {
		CalledByLauncherService service = Robolectric.setupService(CalledByLauncherService.class);
		ICalledByLauncherService launcher = ICalledByLauncherService.Stub.asInterface(service.onBind(new Intent()));
		assertTrue(CalledByLauncherService.hasLauncherLinked());
		assertFalse(launcher.isLogin());
		assertNull(launcher.getGroupName());

		GQTRemoteServiceServer server = Robolectric.setupService(GQTRemoteServiceServer.class);
		IBundleReceiver remote = IBundleReceiver.Stub.asInterface(server.onBind(new Intent()));
		assertFalse(ask(remote, "isLogin", Bundle.EMPTY).getBoolean("result", true));
		assertEquals("", ask(remote, "getGroupName", Bundle.EMPTY).getString("result"));
		assertTrue(ask(remote, "getUserProfile", Bundle.EMPTY).containsKey("number"));

		Bundle locked = new Bundle();
		locked.putBoolean("LockScreenState", true);
		ask(remote, "com.ralrebex.action.updataLockScreenState", locked);
		assertTrue(GQTRemoteServiceServer.sIsScreenLocked);

		// a digit key held on the launcher: its long press is timed by the app until the key is released
		// (the app's own start-up may have later tasks waiting: only the long-press timer may come and go)
		Duration before = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		Bundle key = new Bundle();
		key.putParcelable("KeyEvent", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		assertTrue(ask(remote, "com.ralrebex.action.dispatchKeyEvent", key).getBoolean("result"));
		assertNotEquals(before, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		key.putParcelable("KeyEvent", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
		ask(remote, "com.ralrebex.action.dispatchKeyEvent", key);
		assertEquals(before, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void missedCountsArePushedToTheLauncher() {
		NotifyLauncherMissedMsgChangeService.notifyLauncherMissedCallCount(2);
		assertTrue(broadcasts(LockScreenService.ACTION_MISSED_CALL).isEmpty());

		// handsets with the system service show the counts on their lock screen
		PackageInfo systemService = new PackageInfo();
		systemService.packageName = "com.ralrebex.sipua.systeminterfaceprovider";
		shadowOf(app.getPackageManager()).installPackage(systemService);
		NotifyLauncherMissedMsgChangeService.notifyLauncherMissedCallCount(2);
		NotifyLauncherMissedMsgChangeService.notifyLauncherMissedMsgCount(5);
		assertEquals(2, broadcasts(LockScreenService.ACTION_MISSED_CALL).get(0).getIntExtra(LockScreenService.EXTRA_COUNT, 0));
		assertEquals(5, broadcasts(LockScreenService.ACTION_MISSED_MSG).get(0).getIntExtra(LockScreenService.EXTRA_COUNT, 0));
	}

	@Test
	public void lockAndUnlockReachTheLauncher() {
		RemoteMessengerToLauncher.regeistRemoteMessager(app);
		final List<Integer> received = new ArrayList<>();
		final RemoteMessenger[] fromApp = new RemoteMessenger[1];
		RemoteMessenger launcher = new RemoteMessenger(app);
		launcher.setAction("com.ralrebex.action.LAUNCHER_REMOTEMESSAGER");
		launcher.addRemoteMessageReceiver(new RemoteMessenger.RemoteMessageReceiver() {
			@Override
			public void onReceive(String action, Message message) {
				received.add(message.what);
			}

			@Override
			public void onReceiveRemoteMessenger(String action, RemoteMessenger remoteMessenger) {
				fromApp[0] = remoteMessenger;
			}
		});
		launcher.broadcastSelf();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(fromApp[0]);

		RemoteMessengerToLauncher.lockScreen();
		RemoteMessengerToLauncher.unlockScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(10004, 10003), received);
	}
}

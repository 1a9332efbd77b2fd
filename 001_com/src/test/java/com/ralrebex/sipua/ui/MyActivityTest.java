package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.exceptions.KillNotificationsService;
import com.ralrebex.sipua.t190.ui.T190SplashActivity;
import com.ralrebex.sipua.ui.splash.SplashActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.ServiceagreementActivity;
import com.ralrebex.sipua.welcome.UserprivacyActivity;
import com.ralrebex.sipua.z106w.ui.Ptt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.ptt.PttServer;

/** The "My" screen: log out, the agreement rows. (Its language switch is in MainActivityTest.) */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyActivityTest {
	private PttServer server;

	@Test
	public void logOutWithoutAutoLoginForgetsThePasswordAndReopensTheSplash() throws Exception {
		// With auto-login the handset's app ends its process (System.exit) to start again; without it
		// the splash asks for the account.
		DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = false;
		DeviceInfo.CONFIG_SUPPORT_IM = false;
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		android.app.Application app = RuntimeEnvironment.getApplication();
		Ptt.account(server.getPort(), "1001", "1234");
		app.getSharedPreferences("PassWord", Context.MODE_PRIVATE).edit().putString("password", "1234").commit();
		SipUAApp.mContext = app;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();

		my.findViewById(R.id.restop).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.xq_yes).performClick();

		Intent next = shadowOf(my).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).getString("password", null));
		assertEquals("", app.getSharedPreferences("PassWord", Context.MODE_PRIVATE).getString("password", null));
		assertTrue(my.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	/** Me > Display mode signs out: the splash that it opens shows (the start's splash had run) and logs in anew. */
	@Test
	public void displayModeChangeReopensTheSplash() throws Exception {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		SipUAApp.isSplashActivityStarted = true;
		Robolectric.buildActivity(MainActivity.class).setup(); // the home, which the pop-up dims
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.color_set_lay).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.texttwo)
				.performClick();
		assertFalse(Robolectric.buildActivity(SplashActivity.class, shadowOf(my).getNextStartedActivity()).setup().get()
				.isFinishing());
	}

	/** The gain switch signs in again (the splash opens the home anew): the phone UI, not the small keypad's standby, comes up. */
	@Test
	public void gainSwitchSignsInAgainToThePhoneUi() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		DeviceInfo.CONFIG_SUPPORT_IM = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_jic).performClick();
		SettingZHActivity settings = Robolectric.buildActivity(SettingZHActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		settings.findViewById(R.id.ji_music).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // it signs out
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
			if (service.getComponent().getClassName().equals(KillNotificationsService.class.getName())) {
				Robolectric.buildService(KillNotificationsService.class, service).create().startCommand(0, 1);
			}
		}
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			assertNotEquals(new ComponentName(app, T190SplashActivity.class), next.getComponent());
		}
	}

	@Test
	public void theAgreementRowsOpenTheirOwnScreens() {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.user_agreement).performClick();
		assertEquals(ServiceagreementActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		my.findViewById(R.id.privacy_policy).performClick();
		assertEquals(UserprivacyActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	/** With masking on, a short extension (under 7 characters) is shown as it is. */
	@Test
	public void maskedShortNumberShowsUnmasked() {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		Ptt.account(5060, "1001", "1234");
		app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putBoolean("1001" + DeviceInfo.CONFIG_MESSAGE_KEY, true).commit();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("1001", ((TextView) my.findViewById(R.id.my_number)).getText().toString());
	}

	@After
	public void tearDown() {
		DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = true;
		DeviceInfo.CONFIG_SUPPORT_IM = true;
		SipUAApp.isSplashActivityStarted = false;
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		if (server != null) {
			server.stop();
		}
	}
}

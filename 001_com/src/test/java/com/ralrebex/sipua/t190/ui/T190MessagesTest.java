package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.lite.ui.WarningActivity;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.apache.commons.net.util.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.Callable;

import stubs.server.ptt.PttServer;

/** Messages and alarm messages on the T190 screens (the warning screen holds a wake lock), registered at the PTT stand-in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class T190MessagesTest {
	private PttServer server;
	private Application app;
	private SmsMmsDatabase db;

	@Before
	public void setUp() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(server.getPort()))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, "1234")).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		StandIns.installCompanion(app);
		Receiver.engine(app);
		waitUntil(() -> Receiver.mSipdroidEngine.isRegistered(true));
		db = new SmsMmsDatabase(app);
	}

	@After
	public void tearDown() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		server.stop();
	}

	private static void waitUntil(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}

	private <T extends Activity> T opened(Class<T> cls) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void press(Activity a, int code) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent e = new KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
					KeyEvent.FLAG_FROM_SYSTEM);
			if (!a.getWindow().getDecorView().dispatchKeyEventPreIme(e)) {
				a.dispatchKeyEvent(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ContentValues message(String type, String address, String body) {
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("address", address);
		v.put("body", body);
		v.put("mark", 0);
		v.put("status", 0);
		v.put("date", "2026-01-01 10:00:00");
		return v;
	}

	@Test
	public void aReceivedMessageIsListedReadAndAnsweredWithAPhrase() throws Exception {
		db.insert("message_talk", message("sms", "1002", "Where are you?"));
		ContentValues phrase = new ContentValues();
		phrase.put("content", "On my way");
		db.insert("common_language", phrase);

		CommonMessageMainActivity list = Robolectric.buildActivity(CommonMessageMainActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		MessageContentActivity content = opened(MessageContentActivity.class);
		assertEquals(1, ((ListView) content.findViewById(R.id.listView)).getAdapter().getCount());

		press(content, KeyEvent.KEYCODE_MENU);
		MessageReplyActivity reply = opened(MessageReplyActivity.class);
		ListView phrases = reply.findViewById(R.id.reply_list);
		waitUntil(() -> phrases.getAdapter().getCount() == 1);
		phrases.performItemClick(null, 0, 0);

		Cursor sent = db.mQuery("message_talk", "body = 'On my way'", null, null);
		assertEquals(1, sent.getCount());
		sent.moveToFirst();
		assertEquals("1002", sent.getString(sent.getColumnIndex("address")));
		sent.close();
	}

	@Test
	public void alarmMessagesAreListedAndShownAndTheWarningScreenOpens() {
		ContentValues alarm = message("emergency", "116.3,39.9", Base64.encodeBase64String("help".getBytes()));
		alarm.put("contact_name", Base64.encodeBase64String("SOS".getBytes()).trim());
		alarm.put("sms_id", "a1");
		db.insert("message_talk", alarm);

		AlertMessageMainActivity list = Robolectric.buildActivity(AlertMessageMainActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		AlertMessageContentActivity content = opened(AlertMessageContentActivity.class);
		assertEquals("SOS", ((TextView) content.findViewById(R.id.item_message_type)).getText().toString());

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_warn_tv).performClick();
		// the warning screen sounds (a player for every sound) and keeps the handset awake while it is up
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<WarningActivity> warning = Robolectric.buildActivity(WarningActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		warning.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}

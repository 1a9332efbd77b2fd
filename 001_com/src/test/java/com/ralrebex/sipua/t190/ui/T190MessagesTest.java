package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.lite.ui.CountDownActivity;
import com.ralrebex.sipua.lite.ui.WarningActivity;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.Receiver;

import org.apache.commons.net.util.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

/** Messages and alarm messages on the T190 screens (the warning screen holds a wake lock), registered at the PTT stand-in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class T190MessagesTest extends T190TestBase {
	private SmsMmsDatabase db;

	@Before
	public void openStore() {
		db = new SmsMmsDatabase(app);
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
		// to one's own number: the server relays it back
		Receiver.GetCurUA().SendTextMessage("1001", "Where are you?", null);
		waitUntil(() -> db.mQuery("message_talk", "mark = 0", null, null).getCount() == 1);
		ContentValues phrase = new ContentValues();
		phrase.put("content", "On my way");
		db.insert("common_language", phrase);

		CommonMessageMainActivity list = Robolectric.buildActivity(CommonMessageMainActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).populateItems(); // the time of day, as the keypad screens store it
		assertTrue(text(list, R.id.thread_list_item_time).trim().matches("\\d\\d:\\d\\d"));
		rows.performItemClick(null, 0, 0);
		MessageContentActivity content = opened(MessageContentActivity.class);
		assertEquals(1, ((ListView) content.findViewById(R.id.listView)).getAdapter().getCount());

		press(content, KeyEvent.KEYCODE_MENU);
		MessageReplyActivity reply = opened(MessageReplyActivity.class);
		ListView phrases = reply.findViewById(R.id.reply_list);
		waitUntil(() -> phrases.getAdapter().getCount() == 1);
		phrases.performItemClick(null, 0, 0);

		Cursor sent = db.mQuery("message_talk", "body = 'On my way' and mark = 1", null, null);
		assertEquals(1, sent.getCount());
		sent.moveToFirst();
		assertEquals("1001", sent.getString(sent.getColumnIndex("address")));
		sent.close();
	}

	@Test
	public void alarmRowWithoutABodyIsListedEmpty() {
		db.insert("message_talk", message("alarm", "1002", null));
		CommonMessageMainActivity list = Robolectric.buildActivity(CommonMessageMainActivity.class).setup().get();
		shadowOf((ListView) list.findViewById(R.id.listView)).populateItems();
		assertEquals("", text(list, R.id.thread_list_item_text));
	}

	@Test
	public void replyOnAThreadWithNoMessagesGoesToItsNumber() {
		MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, new Intent()
				.putExtra(MessageContentActivity.USER_NUMBER, "1002").putExtra(MessageContentActivity.NUM_TYPE, "sms")).setup().get();
		press(content, KeyEvent.KEYCODE_MENU);
		Intent reply = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("1002", reply.getStringExtra(MessageContentActivity.USER_NUMBER));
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
		// the warning screen sounds and keeps the handset awake while it is up
		ActivityController<WarningActivity> warning = Robolectric.buildActivity(WarningActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		warning.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aClosedCountdownLetsTheHandsetSleepAndAClosedSmsLimitStopsListening() {
		ActivityController<CountDownActivity> countdown = Robolectric.buildActivity(CountDownActivity.class).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		countdown.get().findViewById(R.id.count_down_cancel_tv).performClick();
		countdown.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		Robolectric.buildActivity(LiteSmsSettingActivity.class).setup().pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			assertNotEquals(LiteSmsSettingActivity.class, w.getBroadcastReceiver().getClass().getEnclosingClass());
		}
	}
}

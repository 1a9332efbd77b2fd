package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.ui.message.CoLanguageEditActivity;
import com.ralrebex.sipua.z106w.ui.message.CommonLanguageActivity;
import com.ralrebex.sipua.z106w.ui.message.MessageContentActivity;
import com.ralrebex.sipua.z106w.ui.message.MessageIntercomDetail;
import com.ralrebex.sipua.z106w.ui.message.WriteNewMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Intercom messages, logged in as 1001 at the PTT stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Z106WMessagesTest {
	@Rule
	public final Ptt ptt = new Ptt(true);
	private final Application app = RuntimeEnvironment.getApplication();

	private static int listed(BasicTabActivity screen) {
		ListView list = screen.findViewById(R.id.dataList);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private int sendState() {
		android.database.Cursor c = new SmsMmsDatabase(app).getReadableDatabase().query("message_talk",
				new String[] {"send"}, "mark = 1", null, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void intercomMessageWithACannedPhraseIsSentReceivedAndRead() throws Exception {
		// a canned phrase added from the phrase list's menu
		CommonLanguageActivity phrases = Robolectric.buildActivity(CommonLanguageActivity.class).setup().get();
		Keys.press(phrases, KeyEvent.KEYCODE_MENU);
		Keys.choose(phrases, app.getString(R.string.menu_add));
		CoLanguageEditActivity editor = Robolectric.buildActivity(CoLanguageEditActivity.class,
				shadowOf(phrases).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.phototransfer_message_et)).setText("On my way");
		Keys.press(editor, KeyEvent.KEYCODE_MENU);
		assertTrue(editor.isFinishing());

		// written to oneself from the standby screen's session, with the phrase picked from the write screen's menu
		Robolectric.buildActivity(Z106WMainActivity.class).setup();
		// the inbox is open, and empty, when the message comes back
		MessageIntercomDetail inbox = Robolectric.buildActivity(MessageIntercomDetail.class).setup().get();
		assertEquals(0, listed(inbox));
		WriteNewMessage write = Robolectric.buildActivity(WriteNewMessage.class).setup().get();
		((EditText) write.findViewById(R.id.edtInputMsger)).setText("1001");
		Keys.press(write, KeyEvent.KEYCODE_MENU);
		Keys.choose(write, app.getString(R.string.colanguage));
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		CommonLanguageActivity picker = Robolectric.buildActivity(CommonLanguageActivity.class, pick).setup().get();
		Keys.press(picker, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		shadowOf(write).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("On my way", ((EditText) write.findViewById(R.id.message)).getText().toString());
		Keys.press(write, KeyEvent.KEYCODE_MENU);
		Keys.choose(write, app.getString(R.string.send));
		Ptt.waitFor(write::isFinishing);

		// the outbox lists it; the server relays it back into the inbox, where OK opens it
		MessageIntercomDetail outbox = Robolectric.buildActivity(MessageIntercomDetail.class,
				new Intent().putExtra(BasicTabActivity.EXTRA_TAB_INDEX, 1)).setup().get();
		Ptt.waitFor(() -> listed(outbox) == 1);
		// the server's answer marks it sent (send 0; 2 while sending)
		Ptt.waitFor(() -> sendState() == 0);
		// the server relays it back: the open inbox puts it at its head
		Ptt.waitFor(() -> listed(inbox) == 1);
		Keys.press(inbox, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent read = shadowOf(inbox).getNextStartedActivity();
		assertEquals(MessageContentActivity.class.getName(), read.getComponent().getClassName());
		MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, read).setup().get();
		assertEquals("On my way", ((TextView) content.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void storedInboxAndOutboxMessagesKeepTheirMark() {
		android.database.sqlite.SQLiteDatabase db = new SmsMmsDatabase(app).getWritableDatabase();
		for (int mark = 0; mark < 2; mark++) {
			ContentValues row = new ContentValues();
			row.put("type", "sms");
			row.put("mark", mark);
			row.put("address", "1002");
			row.put("body", "Box " + mark);
			db.insert("message_talk", null, row);
		}
		// 0 is the inbox (an unread one shows so), 1 the outbox (its sending state shows)
		assertEquals(0, IntercomMessageManger.getInstance().queryInbox(app).get(0).getMark());
		assertEquals(1, IntercomMessageManger.getInstance().queryOutBox(app).get(0).getMark());
	}
}

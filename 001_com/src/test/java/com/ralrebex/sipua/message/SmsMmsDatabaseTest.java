package com.ralrebex.sipua.message;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message store: inbox order, marking read, the unread count, the row limit, send states. */
@RunWith(RobolectricTestRunner.class)
public class SmsMmsDatabaseTest {

	private final SmsMmsDatabase db = new SmsMmsDatabase(RuntimeEnvironment.getApplication());

	private long message(String address, int mark, int status, String date, String eid, int send) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", "hello " + address);
		values.put("mark", mark);
		values.put("status", status);
		values.put("date", date);
		values.put("E_id", eid);
		values.put("send", send);
		values.put("type", "sms");
		return db.insert("message_talk", values);
	}

	private int count(String where) {
		Cursor cursor = db.mQuery("message_talk", where, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void inboxIsNewestFirstAndReadingAMessageLowersTheUnreadCount() {
		long first = message("2001", 0, 0, " 2026-01-01 10:00 ", "e1", 0);
		message("2002", 0, 0, " 2026-01-02 10:00 ", "e2", 0);
		message("2003", 1, 1, " 2026-01-03 10:00 ", "e3", 2);

		Cursor inbox = db.mQuery("message_talk", "type = 'sms' and mark = 0", null, "date desc");
		assertEquals(2, inbox.getCount());
		inbox.moveToFirst();
		assertEquals("2002", inbox.getString(inbox.getColumnIndex("address")));
		inbox.close();
		assertEquals(2, count("status= 0 and type='sms' "));

		ContentValues read = new ContentValues();
		read.put("status", 1);
		db.update("message_talk", "_id" + " = " + first, read);
		assertEquals(1, count("status= 0 and type='sms' "));
	}

	@Test
	public void queryMaxNumKeepsOnlyTheNewestRows() {
		for (int i = 0; i < 5; i++) {
			message("200" + i, 0, 0, " 2026-01-0" + (i + 1) + " 10:00 ", "e" + i, 0);
		}
		db.queryMaxNum("message_talk", "3");
		assertEquals(3, count(null));
		assertEquals(0, count("address = '2000' or address = '2001'"));
		db.queryMaxNum("message_talk", "not a number");
		assertEquals(3, count(null));
	}

	@Test
	public void sendStateIsFoundByMessageIdAndUnknownIdsGiveMinusOne() {
		message("2001", 1, 1, " 2026-01-01 10:00 ", "a'b", 2);
		assertEquals(2, db.getSendByE_id("message_talk", "a'b"));
		assertEquals(-1, db.getSendByE_id("message_talk", "missing"));
	}
}

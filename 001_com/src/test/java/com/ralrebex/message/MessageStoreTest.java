package com.ralrebex.message;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrebex.sipua.ui.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local message store: a sent message goes from "create" to "success", kept per peer. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

	private Context context;

	@Before
	public void setUp() {
		Settings.mUserName = "1001";
		Robolectric.setupContentProvider(MessageProvider.class, Provider.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
	}

	private static ZedMessage message(String eid, String peer, String text, String time, int direct) {
		ZedMessage m = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_TXT, eid);
		m.setPeerAddress(peer);
		m.setTxtBody(text);
		m.setMessageTime(time);
		m.setMessageDirect(direct);
		m.setSendMessageStatus(ZedMessageManager.SEND_STATUS_CREATE);
		return m;
	}

	@Test
	public void sentMessageIsStoredAndMarkedDelivered() {
		ZedMessageManager.insert(context, message("m1", "1002", "hello", "1704103200000", ZedMessageManager.DIRECT_MSG_SEND));
		ZedMessageManager.insert(context, message("m2", "1003", "other", "1704103260000", ZedMessageManager.DIRECT_MSG_SEND));

		ContentValues delivered = new ContentValues();
		delivered.put("status", ZedMessageManager.SEND_STATUS_SUCCESS);
		ZedMessageManager.update(context, "e_id = 'm1'", delivered);

		Cursor c = ZedMessageManager.query(context, "address = '1002'");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("hello", c.getString(c.getColumnIndex("txtbody")));
		assertEquals(ZedMessageManager.SEND_STATUS_SUCCESS, c.getString(c.getColumnIndex("status")));
		c.close();

		Cursor latest = ZedMessageManager.queryGroupByAdressDesc(context, "isdeleted = 0");
		assertEquals(2, latest.getCount());
		latest.close();
	}

	@Test
	public void conversationsListHoldsEachPeersNewestMessage() {
		ZedMessageManager.insert(context, message("m1", "1002", "first", "1704103200000", ZedMessageManager.DIRECT_MSG_SEND));
		ZedMessageManager.insert(context, message("m2", "1002", "second", "1704103260000", ZedMessageManager.DIRECT_MSG_RECEIVE));
		ZedMessageManager.insert(context, message("m3", "1003", "other", "1704103230000", ZedMessageManager.DIRECT_MSG_SEND));

		Cursor c = ZedMessageManager.queryGroupBy(context, "", "address"); // as MessageMainActivity lists them
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("second", c.getString(c.getColumnIndex("txtbody")));
		c.moveToNext();
		assertEquals("other", c.getString(c.getColumnIndex("txtbody")));
		c.close();
	}

	@Test
	public void queryWithoutSortOrderReturnsTheRows() {
		ZedMessageManager.insert(context, message("m1", "1002", "first", "1704103200000", ZedMessageManager.DIRECT_MSG_SEND));
		ZedMessageManager.insert(context, message("m2", "1002", "second", "1704103260000", ZedMessageManager.DIRECT_MSG_RECEIVE));

		Cursor c = context.getContentResolver().query(Provider.MessageColumns.CONTENT_URI, null, "address = '1002'", null, null);
		assertEquals(2, c.getCount());
		c.close();
	}
}

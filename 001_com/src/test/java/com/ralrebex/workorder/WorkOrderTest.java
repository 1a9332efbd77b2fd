package com.ralrebex.workorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.ui.Receiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A work order message from the dispatcher becomes a new order and is announced once. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

	@Test
	public void newOrderIsStoredAndAnnouncedOnce() {
		Application app = RuntimeEnvironment.getApplication();
		Receiver.mContext = app;
		String body = "Sub:Pump station;;;Num:WO-7;;;Time:2024-05-01 08:00;;;Content:Check pump 3";
		WorkOrderParse parse = new WorkOrderParse();
		parse.parseWork(body, "9000", "E77");
		parse.acceptWork(body);
		parse.acceptWork(body.toUpperCase()); // the same message again
		shadowOf(Looper.getMainLooper()).idle();

		Cursor c = DataBaseService.getInstance().mQuery("work_order", null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Pump station", c.getString(c.getColumnIndex("sub")));
		assertEquals("Check pump 3", c.getString(c.getColumnIndex("body")));
		assertEquals(0, c.getInt(c.getColumnIndex("status")));
		c.close();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		int received = 0;
		for (Intent i : sent) {
			if ("com.ralrebex.action.RECEIVE_WORK".equals(i.getAction())) {
				received++;
			}
		}
		assertEquals(1, received);
	}
}

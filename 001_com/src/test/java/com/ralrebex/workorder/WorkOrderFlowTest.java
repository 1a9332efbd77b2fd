package com.ralrebex.workorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.ui.Ptt;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.MethodIdentifier;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Orders the dispatcher (1002) sends to handset 1001 through the PTT stand-in are listed on the
 * new-order screen; accept, reject and complete change their stored state and answer the dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderFlowTest {
	@Rule
	public final Ptt ptt = new Ptt();
	private SipProvider dispatcher;
	private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

	@After
	public void tearDown() {
		dispatcher.halt();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(true, condition.getAsBoolean());
	}

	private NameAddress aor(String user) {
		return new NameAddress(new SipURL(user, "127.0.0.1"));
	}

	private void sendOrder(String eid, String body) {
		Message m = MessageFactory.createMessageRequest(dispatcher, aor("1001"), aor("1002"), "text/plain", body);
		m.setHeader(new Header("Subject", "WorkOrder"));
		m.setHeader(new Header("EnhanceSMS-ID", eid));
		new TransactionClient(dispatcher, m, null).request();
	}

	private static int status(String eid) {
		Cursor c = DataBaseService.getInstance().mQuery("work_order", "E_id = '" + eid + "'", null, null);
		c.moveToFirst();
		int s = c.getInt(c.getColumnIndex("status"));
		c.close();
		return s;
	}

	/** The dispatcher's next answer: its action and the order's id. */
	private String answer() throws InterruptedException {
		waitFor(() -> !inbox.isEmpty());
		Message m = inbox.poll();
		assertEquals("WorkOrder", m.getHeader("Subject").getValue());
		return m.getBody() + " " + m.getHeader("EnhanceSMS-ID").getValue();
	}

	private static ListView rows(android.app.Activity a, int id) throws InterruptedException {
		ListView list = a.findViewById(id);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void ordersAreAcceptedRejectedAndCompleted() throws Exception {
		// the dispatcher registers as 1002 and keeps what the handset answers
		dispatcher = new SipProvider("127.0.0.1", 0);
		dispatcher.setOutboundProxy(new SipURL(null, "127.0.0.1", ptt.server.getPort()));
		dispatcher.addSipProviderListener(new MethodIdentifier("MESSAGE"), (sp, m) -> {
			new TransactionServer(sp, m).respondWith(200);
			inbox.add(m);
		});
		Ptt.register(dispatcher, "1002");

		sendOrder("E1", "Sub:Pump;;;Num:WO-1;;;Time:1714550400;;;Content:Check pump 3");
		sendOrder("E2", "Sub:Gate;;;Num:WO-2;;;Time:1714550000;;;Content:Oil the gate");
		waitFor(() -> DataBaseService.getInstance().mQuery("work_order", null, null, null).getCount() == 2);

		// new orders: open the first, accept it on its details screen
		WorkNewActivity news = Robolectric.buildActivity(WorkNewActivity.class).setup().get();
		ListView list = rows(news, R.id.new_lstview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(news).getNextStartedActivity();
		WorkOrderDetails details = Robolectric.buildActivity(WorkOrderDetails.class, open).setup().get();
		details.findViewById(R.id.button_details_accept).performClick();
		assertEquals(1, status("E1"));
		assertEquals("accept E1", answer());

		// the other one is rejected from its row
		news = Robolectric.buildActivity(WorkNewActivity.class).setup().get();
		list = rows(news, R.id.new_lstview);
		assertEquals(1, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.button_reject).performClick();
		assertEquals(2, status("E2"));
		assertEquals("refuse E2", answer());

		// the accepted order is completed from the accepted list's details screen
		WorkAcceptActivity accepted = Robolectric.buildActivity(WorkAcceptActivity.class).setup().get();
		list = rows(accepted, R.id.accept_lstview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		details = Robolectric.buildActivity(WorkOrderDetails.class, shadowOf(accepted).getNextStartedActivity())
				.setup().get();
		details.findViewById(R.id.button_details_accept).performClick();
		assertEquals(3, status("E1"));
		assertEquals("done E1", answer());
	}
}

package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.ui.addressbook.SystemContactChooseListActivity;
import com.ralrebex.sipua.z106w.ui.message.SystemMessageContentActivity;
import com.ralrebex.sipua.z106w.ui.message.SystemMessageDetail;
import com.ralrebex.sipua.z106w.ui.message.WriteNewSystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** A phone SMS written on the keypad goes out through the platform's SMS manager and into the sent box. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIns.SmsSender.class)
public class WriteNewSystemMessageTest {

	private static void write(String number, String text, int item) throws Exception {
		WriteNewSystemMessage write = Robolectric.buildActivity(WriteNewSystemMessage.class).setup().get();
		((EditText) write.findViewById(R.id.edtInputMsger)).setText(number);
		((EditText) write.findViewById(R.id.message)).setText(text);
		Keys.press(write, KeyEvent.KEYCODE_MENU);
		Keys.choose(write, write.getString(item));
	}

	/** The first row that the SMS box on tab TAB lists, once it has loaded: its name, text and mark. */
	private static View firstRow(int tab) throws Exception {
		SystemMessageDetail box = Robolectric.buildActivity(SystemMessageDetail.class,
				new Intent().putExtra(BasicTabActivity.EXTRA_TAB_INDEX, tab)).setup().get();
		ListView list = box.findViewById(R.id.dataList);
		Ptt.waitFor(() -> list.getAdapter().getCount() > 0);
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void sendGoesThroughTheSmsManagerAndIsKeptAsSent() throws Exception {
		StandIns.registerPhoneStores();
		Robolectric.buildActivity(Z106WMainActivity.class).setup(); // it listens for the sent results
		write("13800001002", "Gate 3 is open", R.string.send);

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (int i = 0; i < 400 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("13800001002", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Gate 3 is open", sms.getLastSentTextMessageParams().getText());
		assertEquals("2", StandIns.SmsStore.ROWS.get(0).getAsString("type"));
		// the system's answer (sent) marks the row sent
		Ptt.waitFor(() -> "0".equals(StandIns.SmsStore.ROWS.get(0).getAsString("status")));
	}

	@Test
	public void aTextSentWithoutServiceIsMarkedFailedInTheOutbox() throws Exception {
		StandIns.registerPhoneStores();
		Robolectric.buildActivity(Z106WMainActivity.class).setup();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		write("13800001002", "Gate 3 is open", R.string.send);

		Ptt.waitFor(() -> !StandIns.SmsStore.ROWS.isEmpty() && "128".equals(StandIns.SmsStore.ROWS.get(0).getAsString("status")));
		View row = firstRow(1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_failed), text(row, R.id.z106w_message_list_item_status));
		assertEquals(View.GONE, row.findViewById(R.id.z106w_message_list_item_drafts).getVisibility());
	}

	@Test
	public void theOutboxListsTheSentTextAndTheDraftsTheSavedOne() throws Exception {
		StandIns.registerPhoneStores();
		write("13800001002", "Gate 3 is open", R.string.send);
		write("13800001003", "Back at six", R.string.saveDrafts);

		assertEquals("Gate 3 is open", text(firstRow(1), R.id.content));
		assertEquals("Back at six", text(firstRow(2), R.id.content));
	}

	@Test
	public void anIncomingTextIsListedInTheInboxAsUnread() throws Exception {
		StandIns.registerPhoneStores();
		Z106WMainActivity home = Robolectric.buildActivity(Z106WMainActivity.class).setup().get();
		StandIns.deliverSms(RuntimeEnvironment.getApplication(), "13800001002", "Hello");

		// the standby screen's Messages tile counts it
		GridView grid = home.findViewById(R.id.main_function_list);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Z106WMainActivity.FunctionItem item = (Z106WMainActivity.FunctionItem) grid.getAdapter().getItem(i);
			if (item.mTag == R.string.main_message) {
				Ptt.waitFor(() -> item.mMessagePoint.getVisibility() == View.VISIBLE);
				assertEquals("1", item.mMessagePoint.getText().toString());
			}
		}
		View row = firstRow(0);
		assertEquals("13800001002", text(row, R.id.name));
		assertEquals("Hello", text(row, R.id.content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.z106w_message_list_item_statuslayout).getVisibility());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unread), text(row, R.id.z106w_message_list_item_status));
	}

	@Test
	public void theContactChooserTakesTheContactsItLoadedOnTheUiThread() throws Exception {
		StandIns.registerPhoneStores();
		SystemContactService.addSystemContact(RuntimeEnvironment.getApplication(),
				SystemContactService.SystemContact.obtain("13800001004", "Bob", "mobile"));
		List<Runnable> queued = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		SystemContactChooseListActivity chooser = Robolectric.buildActivity(SystemContactChooseListActivity.class).setup().get();
		ListView list = chooser.findViewById(R.id.lv);
		// the query runs in the background; until its result reaches the UI thread, the list and its adapter agree
		Thread query = new Thread(queued.get(0));
		query.start();
		query.join();
		assertEquals(list.getCount(), list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
	}

	@Test
	public void aSavedDraftThatIsSentGoesOutAndOnlyItLeavesTheDrafts() throws Exception {
		StandIns.registerPhoneStores();
		Robolectric.buildActivity(Z106WMainActivity.class).setup(); // it listens for the sent results
		write("13800001003", "Back at six", R.string.saveDrafts);
		write("13800001002", "Gate 3 is open", R.string.saveDrafts);
		SystemMessageDetail box = Robolectric.buildActivity(SystemMessageDetail.class,
				new Intent().putExtra(BasicTabActivity.EXTRA_TAB_INDEX, 2)).setup().get();
		ListView list = box.findViewById(R.id.dataList);
		Ptt.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		WriteNewSystemMessage write = Robolectric.buildActivity(WriteNewSystemMessage.class,
				shadowOf(box).getNextStartedActivity()).setup().get();
		Keys.press(write, KeyEvent.KEYCODE_MENU);
		Keys.choose(write, write.getString(R.string.send));

		assertEquals("Gate 3 is open", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// the sent draft is in the sent box; the other draft stays as it was
		assertEquals("2", StandIns.SmsStore.ROWS.get(1).getAsString("type"));
		assertEquals("3", StandIns.SmsStore.ROWS.get(0).getAsString("type"));
		assertEquals("Back at six", StandIns.SmsStore.ROWS.get(0).getAsString("body"));
		// the system's answer (sent) marks that row sent, and only it
		Ptt.waitFor(() -> "0".equals(StandIns.SmsStore.ROWS.get(1).getAsString("status")));
		assertEquals("-1", StandIns.SmsStore.ROWS.get(0).getAsString("status"));
	}

	@Test
	public void readingAnIncomingTextMarksOnlyItRead() throws Exception {
		StandIns.registerPhoneStores();
		StandIns.deliverSms(RuntimeEnvironment.getApplication(), "13800001002", "Hello");
		StandIns.deliverSms(RuntimeEnvironment.getApplication(), "13800001003", "Call me");
		Ptt.waitFor(() -> StandIns.SmsStore.ROWS.size() == 2);
		SystemMessageDetail box = Robolectric.buildActivity(SystemMessageDetail.class).setup().get();
		ListView list = box.findViewById(R.id.dataList);
		Ptt.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1); // the older one, "Hello"
		Robolectric.buildActivity(SystemMessageContentActivity.class, shadowOf(box).getNextStartedActivity()).setup();
		Ptt.waitFor(() -> "1".equals(StandIns.SmsStore.ROWS.get(0).getAsString("read")));
		assertEquals("0", StandIns.SmsStore.ROWS.get(1).getAsString("read"));
	}
}

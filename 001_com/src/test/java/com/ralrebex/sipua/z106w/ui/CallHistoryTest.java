package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A number dialed on the keypad is listed under dialed calls, with its details, and can be saved as a contact. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
	@Rule
	public final Ptt ptt = new Ptt();

	private static Activity next(Activity from) throws Exception {
		Intent shown = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class),
				shown).setup().get();
	}

	private static ListView rows(Activity screen) throws Exception {
		final ListView list = screen.findViewById(R.id.call_history_list);
		Ptt.waitFor(() -> list.getAdapter().getCount() > 0);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800); // the rows are on screen
		return list;
	}

	@Test
	public void aDialedNumberIsListedWithItsDetails() throws Exception {
		// Tools > Call records: the first tab lists dialed, received and missed calls; the list is open, and empty
		CallHistoryMainActivity history = Robolectric.buildActivity(CallHistoryMainActivity.class).setup().get();
		NoDoubleClickUtils.initLastClickTime();
		((ListView) history.findViewById(R.id.z106w_call_history_main_listview)).performItemClick(null, 0, 0);
		Activity dialed = next(history);

		// digit key 1 on the standby screen, then 0 0 2 and the call key: a voice call to 1002, who is not logged in
		Intent dial = new Intent(RuntimeEnvironment.getApplication(), CallHistoryMainActivity.class)
				.putExtra(BasicTabActivity.EXTRA_TAB_INDEX, 1).putExtra("keyNum", "1");
		CallHistoryMainActivity pad = Robolectric.buildActivity(CallHistoryMainActivity.class, dial).setup().get();
		Keys.press(pad, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_CALL);
		Keys.choose(pad, pad.getString(R.string.custom_voice_call));
		// the server refuses it from its own thread: the ended call is logged, and the open list shows it
		ListView numbers = rows(dialed);
		assertTrue(((TextView) numbers.getChildAt(0).findViewById(R.id.userInfo)).getText().toString().startsWith("1002"));

		numbers.performItemClick(numbers.getChildAt(0), 0, 0);
		Activity calls = next(dialed);
		ListView list = rows(calls);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = next(calls);
		assertEquals(details.getString(R.string.z106w_dialed_numbers),
				((TextView) details.findViewById(R.id.record_typeText)).getText().toString());

		// menu > Add contact on the dialed list: the new contact holds the number
		Keys.press(dialed, KeyEvent.KEYCODE_MENU);
		Keys.choose(dialed, dialed.getString(R.string.add_contact));
		Activity contact = next(dialed);
		assertEquals("1002", ((EditText) contact.findViewById(R.id.z106w_systemcontact_userphonenumber_id)).getText()
				.toString());
	}

	/** A record of 1002's call list is deleted while another call to 1002 ends: the chosen record goes, not the new one. */
	@Test
	public void aRecordDeletedWhileACallEndsIsTheChosenOne() throws Exception {
		CallManager.CallParams call = new CallManager.CallParams(CallManager.CallType.AUDIO, "c1", null, "1002");
		Receiver.saveCallHistory(call, false, false);
		Activity calls = Robolectric.buildActivity(PttCallHistroyNumDetailActivity.class,
				new Intent().putExtra("callNumber", "1002")).setup().get();
		final ListView list = rows(calls);
		final int count = list.getAdapter().getCount();
		int chosen = ((CallHistoryBean) list.getAdapter().getItem(0)).getId();
		// menu > delete on the first row; the question is open when the next call to 1002 ends
		Keys.press(calls, KeyEvent.KEYCODE_MENU);
		Keys.choose(calls, calls.getString(R.string.z106w_delete_call_history));
		Intent question = shadowOf(calls).getNextStartedActivity();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Receiver.saveCallHistory(call, false, false);
		Ptt.waitFor(() -> list.getAdapter().getCount() == count + 1);
		int newer = ((CallHistoryBean) list.getAdapter().getItem(0)).getId();
		Robolectric.buildActivity(StdMessageBoxActivity.class, question).setup().get()
				.findViewById(com.ralrebex.sipu.common.ui.R.id.commonui_messagebox_confrim).performClick();
		Ptt.waitFor(() -> list.getAdapter().getCount() == count);
		assertEquals(newer, ((CallHistoryBean) list.getAdapter().getItem(0)).getId());
		for (int i = 0; i < count; i++) {
			assertFalse(chosen == ((CallHistoryBean) list.getAdapter().getItem(i)).getId());
		}
	}
}

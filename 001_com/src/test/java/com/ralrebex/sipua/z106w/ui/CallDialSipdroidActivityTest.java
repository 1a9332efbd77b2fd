package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A digit key on the standby screen opens the dial pad, and the next digits go into it. */
@RunWith(RobolectricTestRunner.class)
public class CallDialSipdroidActivityTest {

	@Test
	public void digitKeysFillTheDialPad() {
		// what Z106WMainActivity.onKeyCode09Click sends for the key 1
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallHistoryMainActivity.class)
				.putExtra(BasicTabActivity.EXTRA_TAB_INDEX, 1).putExtra("keyNum", "1");
		CallHistoryMainActivity screen = Robolectric.buildActivity(CallHistoryMainActivity.class, intent).setup().get();

		Keys.press(screen, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2);

		assertEquals("1002", ((EditText) screen.findViewById(R.id.p_digits)).getText().toString());
	}
}

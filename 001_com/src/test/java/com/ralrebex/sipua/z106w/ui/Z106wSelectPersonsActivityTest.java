package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.ui.Receiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A temporary group call with the members chosen (address book, group tab, "temp group call"). */
@RunWith(RobolectricTestRunner.class)
public class Z106wSelectPersonsActivityTest {
	@Rule
	public final Ptt ptt = new Ptt();

	@Test
	public void chosenMembersMakeATempGroupCall() throws Exception {
		ContentValues bob = new ContentValues();
		bob.put("number", "1002");
		bob.put("mname", "Bob");
		DataBaseService.getInstance().insertMembers(bob);
		// what Z106WTabGroup sends for its "temp group call" heading
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Z106wSelectPersonsActivity.class)
				.putExtra("tempGroupName", "Fire");
		Z106wSelectPersonsActivity screen = Robolectric.buildActivity(Z106wSelectPersonsActivity.class, intent)
				.setup().get();

		Keys.press(screen, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU);

		assertEquals(TempGrpCallActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Ptt.waitFor(() -> "Fire".equals(Receiver.GetCurUA().GetCurGrp().grpName));
	}
}

package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The talk group list (menu key on the standby screen's first tile) switches the current group. */
@RunWith(RobolectricTestRunner.class)
public class STDTalkBackGroupActivityTest {
	@Rule
	public final Ptt ptt = new Ptt();

	@Test
	public void theChosenGroupBecomesCurrent() throws Exception {
		STDTalkBackGroupActivity list = Robolectric.buildActivity(STDTalkBackGroupActivity.class).setup().get();
		Keys.press(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_MENU);
		Ptt.waitFor(() -> "9002".equals(Receiver.GetCurUA().GetCurGrp().grpID));
		// the list, opened again, selects row (group number - 1): the second row
		assertEquals(2, PttManagerService.getDefault().getCurrentTalkGroupIndex());
	}
}

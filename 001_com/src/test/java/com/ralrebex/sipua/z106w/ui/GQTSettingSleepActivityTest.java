package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import com.ralrebex.sipua.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sleep setting: the mode chosen is the one checked when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class GQTSettingSleepActivityTest {
	@Rule
	public final Ptt ptt = new Ptt();

	@Test
	public void chosenModeIsCheckedWhenTheScreenOpensAgain() {
		for (int button : new int[] { R.id.rbtn_sleep_setting_1, R.id.rbtn_sleep_setting_3, R.id.rbtn_sleep_setting_2 }) {
			GQTSettingSleepActivity screen = Robolectric.buildActivity(GQTSettingSleepActivity.class).setup().get();
			screen.findViewById(button).performClick();
			screen.finish();
			RadioGroup again = Robolectric.buildActivity(GQTSettingSleepActivity.class).setup().get()
					.findViewById(R.id.z106w_sleep_setting_radioGroup);
			assertEquals(button, again.getCheckedRadioButtonId());
		}
	}
}

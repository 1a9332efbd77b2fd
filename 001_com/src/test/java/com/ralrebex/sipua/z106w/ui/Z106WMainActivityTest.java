package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.keyevent.KeyEvent09Intercept;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The standby screen's settings tile, sorting the function grid, and its tiles after a change of language. */
@RunWith(RobolectricTestRunner.class)
public class Z106WMainActivityTest {

	@Test
	public void settingsTileOpensTheSettingsAndTheGridCanBeSorted() {
		Z106WMainActivity home = Robolectric.buildActivity(Z106WMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		home.findViewById(R.id.setting_item).performClick();
		assertEquals(GQTSettingsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// a long press on the first tile starts the sorting, the D-pad moves it, the footer ends it
		GridView grid = home.findViewById(R.id.main_function_list);
		grid.setSelection(0);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		home.findViewById(R.id.sort_menu_tip_tx).performClick();
		assertEquals(R.string.main_contact, FunctionItemManager.getInstance().mainMenuList.get(0).mTag);
		assertEquals(R.string.talk_back_group, FunctionItemManager.getInstance().mainMenuList.get(1).mTag);
	}

	@Test
	public void tilesShowTheLanguageChosenAfterTheHomeScreenFirstShowed() {
		Robolectric.buildActivity(Z106WMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		String english = RuntimeEnvironment.getApplication().getString(R.string.main_contact);

		// the system language becomes Chinese (the keypad language setting) and the home screen starts again
		RuntimeEnvironment.setQualifiers("+zh-rCN");
		Z106WMainActivity home = Robolectric.buildActivity(Z106WMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String chinese = RuntimeEnvironment.getApplication().getString(R.string.main_contact);
		assertNotEquals(english, chinese);

		GridView grid = home.findViewById(R.id.main_function_list);
		String shown = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Z106WMainActivity.FunctionItem) grid.getAdapter().getItem(i)).mTag == R.string.main_contact) {
				shown = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.main_grid_item_txt))
						.getText().toString();
			}
		}
		assertEquals(chinese, shown);
	}

	@Test
	public void digitKeyStillDialsWhenTheStandbyScreenOpenedAgainBeforeTheOldOneClosed() {
		ActivityController<Z106WMainActivity> old = Robolectric.buildActivity(Z106WMainActivity.class).setup();
		Z106WMainActivity home = Robolectric.buildActivity(Z106WMainActivity.class).setup().get();
		old.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(home).getNextStartedActivity() != null) {
			// what the screens opened before the key
		}

		KeyEvent09Intercept.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		KeyEvent09Intercept.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
		assertEquals(CallHistoryMainActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}

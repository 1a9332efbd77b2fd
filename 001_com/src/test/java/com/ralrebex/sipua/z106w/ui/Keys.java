package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ralrebex.sipua.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Presses a handset key on a keypad screen (system keys carry FLAG_FROM_SYSTEM). */
final class Keys {
	private Keys() {
	}

	static void press(Activity screen, int... keyCodes) {
		for (int code : keyCodes) {
			screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, 0, 0, KeyEvent.FLAG_FROM_SYSTEM));
			screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, 0, 0, KeyEvent.FLAG_FROM_SYSTEM));
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the menu box the screen has just started and picks the entry showing TEXT (OK on that row). */
	static void choose(Activity screen, String text) throws Exception {
		Intent shown = Shadows.shadowOf(screen).getNextStartedActivity();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup();
		Activity box = controller.get();
		ListView list = box.findViewById(R.id.commonui_menubox_itemlist_layout);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				controller.pause().stop().destroy();
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(text + " is not in the menu");
	}
}

package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ralrebex.sipua.common.ui.menu.LevelMenu;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keypad menu box: the keys reach its hooks through the keypad frame. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StdMenuBoxActivityTest {

	private final List<String> mSelected = new ArrayList<String>();
	private StdMenuBoxActivity mMenu;

	@Before
	public void showMenu() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MenuBoxBuilder builder = new MenuBoxBuilder(screen)
				.setMenuItems(new String[] { "Call", "Message" })
				.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
					@Override
					public void onSelected(int position, String text) {
						mSelected.add(position + ":" + text);
					}
				});
		builder.build().show(StdMenuBoxActivity.class);
		Intent shown = Shadows.shadowOf(screen).getNextStartedActivity();
		mMenu = Robolectric.buildActivity(StdMenuBoxActivity.class, shown).setup().get();
	}

	/** A key as the keypad sends it (system keys carry FLAG_FROM_SYSTEM). */
	private void press(int keyCode, int flags) {
		mMenu.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0, flags));
		mMenu.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, flags));
	}

	@Test
	public void menuKeySelectsTheCurrentItem() {
		press(KeyEvent.KEYCODE_MENU, KeyEvent.FLAG_FROM_SYSTEM);
		assertEquals("[0:Call]", mSelected.toString());
		assertTrue(mMenu.isFinishing());
	}

	@Test
	public void backKeyClosesWithoutSelecting() {
		press(KeyEvent.KEYCODE_BACK, KeyEvent.FLAG_FROM_SYSTEM);
		assertTrue(mSelected.isEmpty());
		assertTrue(mMenu.isFinishing());
	}

	private static LevelMenu entry(String name, LevelMenu... children) {
		LevelMenu menu = new LevelMenu();
		menu.setName(name);
		if (children.length > 0) {
			menu.setChildmenu(new ArrayList<LevelMenu>(Arrays.asList(children)));
		}
		return menu;
	}

	@Test
	public void menuKeyAfterOpeningASubmenuSelectsItsFirstEntry() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<LevelMenu> levels = new ArrayList<LevelMenu>(Arrays.asList(entry("Call"),
				entry("Groups", entry("Team A"), entry("Team B"))));
		MenuBoxBuilder builder = new MenuBoxBuilder(screen).setMenulist(levels)
				.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
					@Override
					public void onSelected(int position, String text) {
						mSelected.add(position + ":" + text);
					}
				});
		builder.build().show(StdMenuBoxActivity.class);
		mMenu = Robolectric.buildActivity(StdMenuBoxActivity.class, Shadows.shadowOf(screen).getNextStartedActivity())
				.setup().get();
		ListView list = mMenu.findViewById(com.ralrebex.sipu.common.ui.R.id.commonui_menubox_itemlist_layout);
		list.performItemClick(null, 1, 1);
		press(KeyEvent.KEYCODE_MENU, KeyEvent.FLAG_FROM_SYSTEM);
		assertEquals("[0:Team A]", mSelected.toString());
	}

	@Test
	public void keyWithoutFlagsIsNotHandled() {
		press(KeyEvent.KEYCODE_MENU, 0);
		assertTrue(mSelected.isEmpty());
		assertFalse(mMenu.isFinishing());
	}
}

package com.ralrebex.sipua.ui;

import com.ralrebex.sipua.common.ui.menu.MenuBoxActivity;

/**
 * The menu box of the app's keypad screens, shown by MenuBoxBuilder.show(StdMenuBoxActivity.class).
 */
public class StdMenuBoxActivity extends MenuBoxActivity {
}

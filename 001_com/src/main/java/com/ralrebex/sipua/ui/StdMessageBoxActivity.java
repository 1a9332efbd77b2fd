package com.ralrebex.sipua.ui;

import com.ralrebex.sipua.common.ui.dialog.MessageBoxActivity;

/**
 * The message box of the app's keypad screens, shown by
 * MessageBoxBuilder.show(StdMessageBoxActivity.class).
 */
public class StdMessageBoxActivity extends MessageBoxActivity {
}

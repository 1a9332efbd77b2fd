package com.ralrebex.sipua.ui;

import com.ralrebex.sipua.common.ui.dialog.MessageBoxActivity;

/**
 * The message box the lite screens show for locales other than zh-CN.
 */
public class MessageBoxAdapterActivity extends MessageBoxActivity {
}

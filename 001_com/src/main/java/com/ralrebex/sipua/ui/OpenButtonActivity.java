package com.ralrebex.sipua.ui;

import android.os.Bundle;

import com.ralrebex.sipua.R;

/** Help page: the floating PTT button. */
public class OpenButtonActivity extends HelpPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHelp(R.string.ui_help_open_button_title, R.string.ui_help_open_button);
	}
}

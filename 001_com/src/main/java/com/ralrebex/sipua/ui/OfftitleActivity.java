package com.ralrebex.sipua.ui;

import android.os.Bundle;

import com.ralrebex.sipua.R;

/** Help page: what happens offline. */
public class OfftitleActivity extends HelpPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHelp(R.string.ui_help_offtitle_title, R.string.ui_help_offtitle);
	}
}

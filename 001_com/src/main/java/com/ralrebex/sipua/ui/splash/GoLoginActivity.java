package com.ralrebex.sipua.ui.splash;

import android.os.Bundle;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.HelpPageActivity;

/** Help page: how the app logs in. */
public class GoLoginActivity extends HelpPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHelp(R.string.ui_help_go_login_title, R.string.ui_help_go_login);
	}
}

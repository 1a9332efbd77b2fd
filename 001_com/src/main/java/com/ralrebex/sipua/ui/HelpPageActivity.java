package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;

/** A page of the help screen ({@link HelpAndActivity}): a title, a text and a back button. */
public class HelpPageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_help_page);
		findViewById(R.id.help_page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void showHelp(int title, int text) {
		((TextView) findViewById(R.id.help_page_title)).setText(title);
		((TextView) findViewById(R.id.help_page_text)).setText(text);
	}
}

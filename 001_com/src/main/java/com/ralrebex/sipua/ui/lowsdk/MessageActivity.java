/*
 * Shows the activity_message layout when created and does nothing else.
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.app.Activity;
import android.os.Bundle;

import com.ralrebex.sipua.R;

public class MessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		super.onCreate(savedInstanceState);
	}
	
	

}

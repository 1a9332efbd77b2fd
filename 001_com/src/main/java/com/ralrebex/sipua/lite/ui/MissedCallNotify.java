/*
 * Shows the names of missed callers on one screen and appends each new caller's name to a running
 * text. The first name comes from the launching intent in onCreate, and later names come from
 * onNewIntent when the existing instance receives another intent. Both views, Back, and the Menu,
 * Call and Confirm hooks only close the screen. A wake lock and registry entry are held from
 * onCreate until onDestroy.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.utils.LanguageChange;

import java.util.ArrayList;

public class MissedCallNotify extends BasicInjectKeyEventActivity {
	private TextView operationView;
	private TextView messageView;
	private TextView cancelView;
	/**
	 * Holds every name shown so far and is never cleared while the instance lives. Each entry is a
	 * name followed by spaces, e.g. "A" then "B" gives "A", 17 spaces, "B", 18 spaces; a missing
	 * name extra appends the text null.
	 */
	private StringBuilder missedNames = new StringBuilder();
	private ArrayList<String> callList = new ArrayList<String>();
	private String powerTag = "MissedCallNotify";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Relies on messageView having been set in onCreate; the whole accumulated text is
		// redrawn, not just the new name.
		missedNames.append(intent.getStringExtra("name")
				+ "                  ");
		// Logs the builder's character length, not the number of calls.
		Log.e("NotifyDebug","MissedCallNotify---未接来电数量="+missedNames.length());
		messageView.setText(missedNames.toString());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageChange.upDateLanguage(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(SipUAApp.appContext);

		powerTag = WakeLockManager.getInstance().acquire(powerTag);
		ActivityRegistry.getInstance().add(this);

		setBasicTitle(getResources().getString(R.string.z106w_missed_call));
		setContentView(R.layout.lite_missed_call_notify_layout);

		String pararMessage = getIntent().getStringExtra("number");
		String callerName = getIntent().getStringExtra("name");

		operationView = (TextView) this
				.findViewById(R.id.operation_tv_missed_call);
		cancelView = (TextView) this.findViewById(R.id.cancel_tv_missed_call);
		messageView = (TextView) this
				.findViewById(R.id.tv_notify_msg_missed_call);

		missedNames.append(getIntent().getStringExtra("name")
				+ "                 ");
		Log.e("NotifyDebug","MissedCallNotify---未接来电------="+missedNames.length());
		messageView.setText(missedNames.toString());
		operationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Log.e("KeyDebug", "onBackPressed");
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("KeyDebug", "KeyEvent" + event.getAction());
		// Back maps to the operation view and Menu to the cancel view; both views only call
		// finish, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("KeyDebug", "KEYCODE_BACK");
			operationView.performClick();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.e("KeyDebug", "KEYCODE_MENU");
			cancelView.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResume() {
		super.onActivityResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LanguageChange.upDateLanguage(SipUAApp.appContext);
		WakeLockManager.getInstance().release(powerTag);
		ActivityRegistry.getInstance().remove(this);
	}

	@Override
	protected boolean onMenuDown() {
		Log.e("KeyDebug", "onMenuDown");
		if (cancelView != null) {
			cancelView.performClick();
		}
		return true;
	}

	@Override
	protected boolean onBackDown() {
		// Back acts as the operation view, as in onKeyDown (which a key the hooks handled no longer reaches)
		Log.e("KeyDebug", "onBackDown");
		operationView.performClick();
		return true;
	}

	@Override
	protected boolean onCallDown() {
		Log.e("KeyDebug", "onCallDown");
		return onMenuDown();
	}

	@Override
	protected boolean onConfrimDown() {
		Log.e("KeyDebug", "onConfrimDown");
		return onMenuDown();
	}
}

/*
 * Shows a titled alert prompt screen. On creation it applies the app language, acquires a wake
 * lock through WakeLockManager and registers itself with ActivityRegistry. On destruction it
 * passes the tag that acquire returned to release and unregisters, so the lock is held for as long
 * as the screen exists.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.utils.LanguageChange;

public class AlertNotify extends BasicInjectKeyEventActivity {
	/**
	 * Starts as the name handed to acquire and is then replaced by acquire's return value, which
	 * onDestroy must pass back to release.
	 */
	private String powerTag = "AlertNotify";

	@Override
	protected void onResume() {
		super.onResume();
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

		setBasicTitle(getResources().getString(R.string.alert_prompt));

		setContentView(R.layout.lite_alert_notify_layout);
	}

	@Override
	public void onBackPressed() {
		Log.e("KeyDebug", "onBackPressed");
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WakeLockManager.getInstance().release(powerTag);
		ActivityRegistry.getInstance().remove(this);
	}
}

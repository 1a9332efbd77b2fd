/*
 * Shows a two-entry settings chooser: one entry opens the app's own settings screen and the other
 * launches an external system-settings package. Clicks and the menu key both go to the same two
 * private launchers. The heading text depends on the device company constant. A static reference
 * to the live instance is set in onCreate and cleared when the activity is destroyed.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.config.AppConfigManager;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LanguageChange;

public class LiteSettingsSelectActivity extends BasicInjectKeyEventActivity implements View.OnClickListener {

	private TextView setting_name;

	private LinearLayout app_settings;

	private LinearLayout system_settings;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(this);
		boolean initok = Receiver.sState.check(true);
		if (!initok) {
			finish();
		}
		setContentView(R.layout.lite_settings_select_activity);
		mContent = this;
		setBasicTitle(R.string.settings);
		initViews();
		setData();
	}

	/**
	 * Holds the current instance for getInstance(); it is null before onCreate and after
	 * onActivityDestroy.
	 */
	static private LiteSettingsSelectActivity mContent;

	public static LiteSettingsSelectActivity getInstance() {
		return mContent;
	}

	/**
	 * Joins the app-name string and the settings string with no separator between them; one
	 * company value selects a different app-name resource.
	 */
	private void setData() {
		if (DeviceInfo.COMPANY.equals("MGC")) {
			setting_name.setText(getResources().getString(
					R.string.app_mgc)
					+ getResources().getString(R.string.settings));
		} else {
			setting_name.setText(getResources().getString(
					R.string.app_name)
					+ getResources().getString(R.string.settings));
		}
	}

	private void initViews() {
		setting_name = (TextView) findViewById(R.id.setting_name);

		app_settings = (LinearLayout) findViewById(R.id.app_settings);
		system_settings = (LinearLayout) findViewById(R.id.system_settings);

		app_settings.setOnClickListener(this);
		system_settings.setOnClickListener(this);
	}

	/**
	 * Back closes this chooser, and returning true marks the key as handled.
	 */
	@Override
	protected boolean onBackDown() {

		finish();

		return true;
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityDestroy() {
		if (mContent != null) {
			mContent = null;
		}
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	/**
	 * The menu key acts as a click on whichever entry has focus; if neither has focus, nothing
	 * opens but the key is still consumed.
	 */
	@Override
	protected boolean onMenuDown() {
		if (app_settings.isFocused()) {
			settingLite();
		} else if (system_settings.isFocused()) {
			settingSystem();
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_settings:
			settingLite();
			break;

		case R.id.system_settings:
			settingSystem();
			break;
		default:
			break;
		}
	}

	private void settingLite() {
		Intent intent = new Intent(this, LiteSettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * The package name comes from AppConfigManager when its singleton exists, otherwise from a
	 * built-in default.
	 */
	private void settingSystem() {
		String sysSettingPkg = null;
		if (AppConfigManager.getInstance() == null) {
			sysSettingPkg = "com.ralrebex.setting";
		} else {
			sysSettingPkg = AppConfigManager.getInstance().getSysSettingPkg();
		}
		Intent appIntent = SipUAApp.appContext.getPackageManager()
				.getLaunchIntentForPackage(sysSettingPkg);
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, so the method quietly does nothing.
		if (appIntent == null) {
			return;
		}
		// Wraps the launch intent with request code 0 and no flags and sends it at once; a
		// cancelled PendingIntent is only logged.
		PendingIntent activity = PendingIntent.getActivity(SipUAApp.appContext,
				0, appIntent, 0);
		try {
			activity.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}

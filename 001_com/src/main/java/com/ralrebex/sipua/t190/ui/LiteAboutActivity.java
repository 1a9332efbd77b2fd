/*
 * Shows the app's version name on an about screen and closes itself when a cancel or power-up
 * broadcast arrives. The center key also works as a hidden toggle: five presses within 3500 ms of
 * the first flip the global engineering-mode flag in LITESipUAApp, show a toast and send an open
 * or close broadcast. The press count and the window start live in instance fields, so they carry
 * over from one key event to the next for as long as this activity lives.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralrebex.sipua.LITESipUAApp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;

public class LiteAboutActivity extends BasicInjectKeyEventActivity {

	private TextView version_tv, version_txt;
	private IntentFilter mFilter;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lite_about_activity);
		setBasicTitle(R.string.setting_about);
		mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up");
		// The receiver must be registered before the screen is used, because the broadcasts it
		// listens for are what end this activity.
		registerReceiver(recv, mFilter);

		initViews();
		setData();
	}

	private void setData() {
		String versionName = getAppVersionName(this);
		version_tv.setText(versionName);
	}

	private void initViews() {

		version_tv = (TextView) findViewById(R.id.version_tv);
		version_txt = (TextView) findViewById(R.id.version_txt);
		if ("release".equals("vt")) {
			version_txt.setText(SipUAApp.mContext.getResources().getString(
					R.string.vt_about_version));
		} else if ("release".equals("gqt")) {
			version_txt.setText(SipUAApp.mContext.getResources().getString(
					R.string.gqt_about_version));
		} else {
			version_txt.setText(SipUAApp.mContext.getResources().getString(
					R.string.about_version));
		}
	}

	/**
	 * Returns "" when the package lookup throws, since versionName keeps its initial value, and
	 * also when the manifest gives no version name or an empty one.
	 */
	public static String getAppVersionName(Context context) {

		String versionName = "";

		try {

			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

			if (versionName == null || versionName.length() <= 0) {
				return "";

			}

		} catch (Exception e) {

			Log.e("VersionInfo", "Exception", e);
		}

		return versionName;

	}

	/**
	 * Both actions lead to the same finish(), so the receiver needs no per-action handling.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.cancel"
					.equals(intent.getAction())
					|| "flyscale.hotkey.power.up"
							.equals(intent.getAction())) {

				finish();
			}
		}
	};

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

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_CENTER: {
			Log.v("MyKeyDown", "οnkeydοwn=center");
			// beginTime is 0 only before the first center press, because every later reset stores
			// a real uptime, so this sets the window start just once.
			if (beginTime == 0) {
				beginTime = SystemClock.uptimeMillis();
			}

			// 首次点击至今未超过限定时间
			if (SystemClock.uptimeMillis() - beginTime <= MaxUseTime) {

				// Example: presses at 0, 500, 1000, 2000 and 3000 ms bring count to 5 and toggle
				// the mode. A press at 4000 ms instead falls outside the 3500 ms window, goes to
				// the else branch and starts a new count at 1.
				count++;
				// 点击次数达到要求
				if (count == MaxTapTimes) {

					if (!LITESipUAApp.GQTENGINEERING_MODE_SETTINGS) {
						LITESipUAApp.GQTENGINEERING_MODE_SETTINGS = true;
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								"工程模式已打开");
						// 自己发的广播
						Intent runIntent = new Intent(
								"Refresh_Iterface_Functions_open");
						SipUAApp.mContext.sendBroadcast(runIntent);
					} else {
						LITESipUAApp.GQTENGINEERING_MODE_SETTINGS = false;
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								"工程模式已关闭");
						// 自己发的广播
						Intent runIntent = new Intent(
								"Refresh_Iterface_Functions_close");
						SipUAApp.mContext.sendBroadcast(runIntent);
					}

					// After a toggle, count restarts at 1 rather than 0, so four more presses
					// inside a fresh 3500 ms window toggle the mode back.
					beginTime = SystemClock.uptimeMillis();
					count = 1;
				}

			} else { // 超过了限定时间，就从新开始
				beginTime = SystemClock.uptimeMillis();
				count = 1;

			}
		}
			break;

		default:
			// The center key is always consumed (ret stays true), and every other key is left to
			// the base class.
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	/**
	 * The press window starts at beginTime, and count is the number of presses so far in that
	 * window.
	 */
	long beginTime = 0;
	int count = 0;

	final int MaxTapTimes = 5;// 设置进入工程模式关于点击次数

	final int MaxUseTime = 3500;// 设置进入工程模式关于点击的次数用时

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	protected boolean onBackDown() {
		finish();
		return true;
	}

}

/*
 * Shows a two-choice radio screen that stores whether the PTT key may unlock the screen, writing 1
 * for open and 0 for close through SharedPreferencesUtil. onActivityCreate sets the layout and
 * registers a receiver that closes the screen on a cancel or power-key-up broadcast. It then
 * attaches the group listener and checks the button that matches the stored value;
 * onActivityDestroy unregisters the receiver.
 */
package com.ralrebex.sipua.lite.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class LitePTTUnlockScreenActivity extends BasicInjectKeyEventActivity {

	private IntentFilter mFilter;

	private RadioGroup group;

	private static final String TAG = "LitePTTUnlockScreenActivity";

	/**
	 * Finishes this screen for either action added to mFilter in onActivityCreate.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.cancel".equals(intent.getAction())
					|| "flyscale.hotkey.power.up".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.lite_ptt_unlock_screen_activity);
		setBasicTitle(getResources().getString(R.string.setting_ptt_unlock));
		mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up");
		registerReceiver(recv, mFilter);

		group = (RadioGroup) findViewById(R.id.z106w_flashlight_radioGroup1);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.open:
					openScreen(1);
					break;

				case R.id.close:
					closeScreen(0);
					break;
				}
			}
		});

		// The listener is already attached, so a group.check below that changes the selection also
		// saves it; a stored R.id.close, for example, is checked as close and rewritten as 0.
		int index = SharedPreferencesUtil.getPTTUnlock();
		// With app type 1, only 0 or R.id.close show close, and any other value shows open.
		// Otherwise only 1 or R.id.open show open, so an unknown value such as 5 shows close.
		if (SharedPreferencesUtil.getAppType() == 1) {
			// 关为默认
			if (index == 0 || index == R.id.close) {
				group.check(R.id.close);
			} else {
				group.check(R.id.open);
			}
		} else {
			// 开为默认
			if (index == 1 || index == R.id.open) {
				group.check(R.id.open);
			} else {
				group.check(R.id.close);
			}
		}
	}

	@Override
	public void onActivityStart() {
		Logger.debug(TAG, "onActivityStart()");
	}

	@Override
	public void onActivityPause() {
		Logger.debug(TAG, "onActivityPause()");
	}

	@Override
	public void onActivityStop() {
		Logger.debug(TAG, "onActivityStop()");
	}

	@Override
	public void onActivityResume() {
		Logger.debug(TAG, "onActivityResume()");
	}

	@SuppressLint("LongLogTag")
	private void openScreen(int i) {
		SharedPreferencesUtil.setPTTUnlock(i);
		Log.i(TAG, "PTTUnlockScreemSetting change open  \ufffd\ufffd\ufffd\ufffd");
	}

	@SuppressLint("LongLogTag")
	private void closeScreen(int i) {
		SharedPreferencesUtil.setPTTUnlock(i);
		Log.i(TAG, "PTTUnlockScreemSetting change close  \ufffd\u0631\ufffd");
	}

	@Override
	public void onActivityDestroy() {
		if (recv != null) {
			unregisterReceiver(recv);
		}
		Logger.debug(TAG, "onActivityDestroy()");
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	protected boolean onMenuDown() {
		// Checking the focused direct child fires the listener, which saves it before the screen
		// finishes; with no focused child the screen closes unchanged.
		RadioButton rb = (RadioButton) group.getFocusedChild();
		if (rb != null)
			rb.setChecked(true);
		finish();

		return true;
	}

}

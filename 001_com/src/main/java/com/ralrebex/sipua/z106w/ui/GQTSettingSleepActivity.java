/*
 * Shows three sleep-mode choices and saves the chosen mode code (0, 1 or 2). The code is stored
 * through SharedPreferencesUtil and passed to TestPackageReceiver.start. init checks the button
 * for the stored mode before the change listener is attached. Selection changes and both confirm
 * keys then go through saveData.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.TestPackageReceiver;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class GQTSettingSleepActivity extends BasicActivity {

	private static final String TAG = "GQTSettingSleepActivity";
	private RadioGroup group;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_setting_sleep_activity);
		setBasicTitle(getResources().getString(R.string.sleep_setting));
		group = (RadioGroup) findViewById(R.id.z106w_sleep_setting_radioGroup);
		showBootomLeftView(getString(R.string.ok));
		// Called before setOnCheckedChangeListener, so restoring the stored mode does not call
		// saveData or restart TestPackageReceiver.
		init();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_sleep_setting_1:
					saveData(0);
					break;
				case R.id.rbtn_sleep_setting_2:
					saveData(1);
					break;
				case R.id.rbtn_sleep_setting_3:
					saveData(2);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Maps codes to buttons: 1 selects button 2 and 2 selects button 3. Every other value, 0 or
	 * out of range, selects button 1, and the listener maps the buttons back to 0, 1 and 2.
	 */
	private void init() {
		int mode = SharedPreferencesUtil.getSleepMode();
		if (mode == 1) {
			group.check(R.id.rbtn_sleep_setting_2);
		} else if (mode == 2) {
			group.check(R.id.rbtn_sleep_setting_3);
		} else {
			group.check(R.id.rbtn_sleep_setting_1);
		}
	}

	private void saveData(int code) {
		SharedPreferencesUtil.setSleepMode(code);
		// Called after the preference is written, so the stored mode and the value passed to start
		// are the same code.
		TestPackageReceiver.start(code);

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

	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// If the focused button is already checked, no change event fires and nothing is saved
		// again. The screen still finishes.
		RadioButton focusBtn = (RadioButton) group.getFocusedChild();
		if (focusBtn != null) {
			focusBtn.setChecked(true);
		}
		this.finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		// Same handling as the menu-confirm key.
		RadioButton focusBtn = (RadioButton) group.getFocusedChild();
		if (focusBtn != null) {
			focusBtn.setChecked(true);
		}
		this.finish();
		return true;
	}

}

/*
 * Edits one on/off log setting with a two-button radio group, reading and writing it through
 * SharedPreferencesUtil.getLogValue and setLogValue. The group listener is attached before the
 * stored value is checked, and each later selection change is saved at once. The menu key saves
 * the focused button and closes the screen. No broadcast receiver is registered here, so
 * onActivityDestroy only logs.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class LiteSettingsLogActivity extends BasicInjectKeyEventActivity
		implements android.widget.RadioGroup.OnCheckedChangeListener {
	private Context mContext;
	private final static String TAG = "LiteSettingsLogActivity";
	private RadioGroup z106w_gqt_log_setting;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.lite_settings_log_detail);
		setBasicTitle(R.string.setting_log);
		mContext = this;

		initViewsAndListeners();
	}

	private void initViewsAndListeners() {
		// Because the listener is attached first, a setChecked below that changes the selection
		// writes the value just read back through setLogValue.
		z106w_gqt_log_setting = (RadioGroup) findViewById(R.id.z106w_gqt_log_setting);
		z106w_gqt_log_setting.setOnCheckedChangeListener(this);
		boolean log_setting = SharedPreferencesUtil.getLogValue();
		if (log_setting) {
			RadioButton amr1 = (RadioButton) findViewById(R.id.gqt_log_one);
			amr1.setChecked(true);
		} else {
			RadioButton amr2 = (RadioButton) findViewById(R.id.gqt_log_two);
			amr2.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		Logger.debug(TAG, "onCheckedChanged()");

		switch (group.getId()) {
		case R.id.z106w_gqt_log_setting:
			boolean log_setting = false;
			// gqt_log_one means true and gqt_log_two means false; any other checkedId, such as -1
			// on a cleared group, saves false.
			switch (checkedId) {
			case R.id.gqt_log_one:
				log_setting = true;
				break;
			case R.id.gqt_log_two:
				log_setting = false;
				break;
			}
			SharedPreferencesUtil.setLogValue(log_setting);
			break;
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

	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	protected boolean onMenuDown() {

		Logger.debug(TAG, "onMenuDown()");

		// With no focused view nothing is saved, and the screen still closes.
		View mFocusView = this.getCurrentFocus();

		if (mFocusView != null) {
			setOkOption(mFocusView);
		}

		finish();

		return true;
	}

	/**
	 * Checks the focused log button and saves its value; focus on any other view id does nothing.
	 */
	private void setOkOption(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.gqt_log_one:
			RadioButton amr1 = (RadioButton) findViewById(R.id.gqt_log_one);
			amr1.setChecked(true);
			SharedPreferencesUtil.setLogValue(true);
			break;

		case R.id.gqt_log_two:
			RadioButton amr2 = (RadioButton) findViewById(R.id.gqt_log_two);
			amr2.setChecked(true);
			SharedPreferencesUtil.setLogValue(false);
			break;
		}
	}
}

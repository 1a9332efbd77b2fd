/*
 * Edits three on/off alarm settings, each held in a radio group of two buttons and saved through
 * SettingsDataUtil under alarm_message_mode, alarm_audio_mode or alarm_mode. onActivityCreate sets
 * the layout and registers a receiver that finishes the screen on a cancel or power-key-up
 * broadcast. initViewsAndListeners then makes this activity the listener of all three groups
 * before checking the stored choices. Each later selection change is committed at once by
 * onCheckedChanged. The menu key commits the focused button and closes the screen, and
 * onActivityDestroy unregisters the receiver.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class LiteSettingsAlarmMessageActivity extends
		BasicInjectKeyEventActivity implements
		android.widget.RadioGroup.OnCheckedChangeListener {
	private Context mContext;
	private final static String TAG = "LiteSettingsAlarmMessageActivity";
	private RadioGroup z106w_gqt_message_setting;
	private RadioGroup z106w_gqt_audio_setting;
	private RadioGroup z106w_gqt_group_setting;

	private IntentFilter mFilter;
	/**
	 * Finishes this screen for either action added to mFilter in onActivityCreate; it is
	 * unregistered in onActivityDestroy.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {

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
		setContentView(R.layout.lite_settings_alarm_message_detail);
		setBasicTitle(R.string.alarm_message_set);
		// mContext is this activity and is the context passed to every SettingsDataUtil read and
		// write below.
		mContext = this;

		mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up");
		registerReceiver(recv, mFilter);

		initViewsAndListeners();
	}

	/**
	 * Listeners are attached before the initial setChecked calls. Each call that changes a group's
	 * selection therefore passes through onCheckedChanged and commits the value just read,
	 * including the Settings default when nothing was stored yet.
	 */
	private void initViewsAndListeners() {
		z106w_gqt_message_setting = (RadioGroup) findViewById(R.id.z106w_gqt_message_setting);
		z106w_gqt_message_setting.setOnCheckedChangeListener(this);

		z106w_gqt_audio_setting = (RadioGroup) findViewById(R.id.z106w_gqt_audio_message_setting);
		z106w_gqt_audio_setting.setOnCheckedChangeListener(this);

		z106w_gqt_group_setting = (RadioGroup) findViewById(R.id.z106w_gqt_group_message_setting);
		z106w_gqt_group_setting.setOnCheckedChangeListener(this);

		// The z106w_gqt_group_setting buttons map to alarm_mode: true checks the _one button and
		// false checks the _two button. The message and audio blocks after it follow the same
		// true-to-one, false-to-two rule.
		boolean alarmMode = SettingsDataUtil.getBooleanGQTSetting(mContext,
				"alarm_mode", Settings.DEFAULT_AlARM_MODE);
		if (alarmMode) {
			RadioButton amr1 = (RadioButton) findViewById(R.id.gqt_alarm_group_setting_one);
			amr1.setChecked(true);
		} else {
			RadioButton amr2 = (RadioButton) findViewById(R.id.gqt_alarm_group_setting_two);
			amr2.setChecked(true);
		}

		boolean alarmMessageMode = SettingsDataUtil.getBooleanGQTSetting(mContext,
				"alarm_message_mode", Settings.DEFAULT_AlARM_MESSAGE_MODE);
		if (alarmMessageMode) {
			RadioButton amr1 = (RadioButton) findViewById(R.id.gqt_alarm_setting_one);
			amr1.setChecked(true);
		} else {
			RadioButton amr2 = (RadioButton) findViewById(R.id.gqt_alarm_setting_two);
			amr2.setChecked(true);
		}

		boolean alarmAudioMode = SettingsDataUtil.getBooleanGQTSetting(mContext,
				"alarm_audio_mode", Settings.DEFAULT_AlARM_AUDIO_MODE);
		if (alarmAudioMode) {
			RadioButton amr1 = (RadioButton) findViewById(R.id.gqt_alarm_audio_setting_one);
			amr1.setChecked(true);
		} else {
			RadioButton amr2 = (RadioButton) findViewById(R.id.gqt_alarm_audio_setting_two);
			amr2.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		Logger.debug(TAG, "onCheckedChanged()");

		// Dispatches on the group that fired, then maps its _one button to true and its _two
		// button to false. An unmatched checkedId, such as -1 when a group is cleared, leaves the
		// flag false, so false is committed.
		switch (group.getId()) {
		case R.id.z106w_gqt_message_setting:
			boolean alarmMessageMode = false;
			switch (checkedId) {
			case R.id.gqt_alarm_setting_one:
				alarmMessageMode = true;
				break;

			case R.id.gqt_alarm_setting_two:
				alarmMessageMode = false;
				break;
			}
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_message_mode", alarmMessageMode);
			break;

		case R.id.z106w_gqt_audio_message_setting:
			boolean alarmAudioMode = false;
			switch (checkedId) {
			case R.id.gqt_alarm_audio_setting_one:
				alarmAudioMode = true;
				break;

			case R.id.gqt_alarm_audio_setting_two:
				alarmAudioMode = false;
				break;
			}
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_audio_mode", alarmAudioMode);
			break;
		case R.id.z106w_gqt_group_message_setting:
			boolean alarmMode = false;
			switch (checkedId) {
			case R.id.gqt_alarm_group_setting_one:
				alarmMode = true;
				break;

			case R.id.gqt_alarm_group_setting_two:
				alarmMode = false;
				break;
			}
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_mode", alarmMode);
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
		if (recv != null) {
			unregisterReceiver(recv);
		}
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	protected boolean onMenuDown() {

		Logger.debug(TAG, "onMenuDown()");

		// Only a focused radio button that setOkOption matches changes anything; with no focus, or
		// focus on another view, the screen closes with the settings as they were.
		View mFocusView = this.getCurrentFocus();

		if (mFocusView != null) {
			setOkOption(mFocusView);
		}

		finish();

		return true;
	}

	/**
	 * Checks the focused button and commits the value it stands for. setChecked on an unchecked
	 * button also runs onCheckedChanged, so the same key can be written twice with the same value.
	 */
	private void setOkOption(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.gqt_alarm_setting_one:
			RadioButton amr1 = (RadioButton) findViewById(R.id.gqt_alarm_setting_one);
			amr1.setChecked(true);

			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_message_mode", true);
			break;

		case R.id.gqt_alarm_setting_two:
			RadioButton amr2 = (RadioButton) findViewById(R.id.gqt_alarm_setting_two);
			amr2.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_message_mode", false);
			break;
		case R.id.gqt_alarm_audio_setting_one:
			RadioButton amr3 = (RadioButton) findViewById(R.id.gqt_alarm_audio_setting_one);
			amr3.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_audio_mode", true);
			break;

		case R.id.gqt_alarm_audio_setting_two:
			RadioButton amr4 = (RadioButton) findViewById(R.id.gqt_alarm_audio_setting_two);
			amr4.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_audio_mode", false);
			break;
		case R.id.gqt_alarm_group_setting_one:
			RadioButton amr5 = (RadioButton) findViewById(R.id.gqt_alarm_group_setting_one);
			amr5.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_mode", true);
			break;

		case R.id.gqt_alarm_group_setting_two:
			RadioButton amr6 = (RadioButton) findViewById(R.id.gqt_alarm_group_setting_two);
			amr6.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext,
					"alarm_mode", false);
			break;

		}
	}
}

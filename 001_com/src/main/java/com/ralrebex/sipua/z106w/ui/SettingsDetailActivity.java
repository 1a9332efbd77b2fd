/*
 * Shows one of three radio-button settings pages, chosen by the integer "position" extra: 5 is the
 * screen-off (lock keyboard) timeout, 6 is the tip tone and 9 is the input method. On creation it
 * shows only the matching RadioGroup and checks the button for the stored value. From then on,
 * each checked change is turned into a number by getValueById and committed through
 * SettingsDataUtil. For the timeout page that number is also written, in milliseconds, to the
 * system SCREEN_OFF_TIMEOUT setting. Focus and click listeners record the highlighted button, so
 * the two confirm keys commit that option through setOkOption before finishing.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.TipToneUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class SettingsDetailActivity extends BasicActivity
		implements
			RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {
	private static final String TAG = "SettingsDetailActivity";
	private Context mContext;
	private RadioGroup lockKeyboard, tipTone, inputMethod;
	/**
	 * Id of the tip-tone button that last gained focus or was checked; -1 until then, which
	 * setOkOption treats as "tip tone open".
	 */
	private int curTipFocuseViewId = -1;
	/**
	 * Id of the lock-keyboard button that last gained focus, was clicked or was checked; -1 until
	 * then, which setOkOption treats as 30 seconds.
	 */
	private int curlockKeyboardFocuseViewId = -1;
	/**
	 * Page selector taken from the intent; values other than 5, 6 and 9 match no case, so no group
	 * is hidden and the title is empty.
	 */
	private int position;
	private SharedPreferences mSharedPreferences;

	@Override
	public void onActivityCreate(Bundle saveInstance) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_settings_detail);
		mContext = this;

		mSharedPreferences = SettingsDataUtil
				.getSettingsSharedPreferences(mContext);
		// A missing extra yields 0, which selects no page.
		this.position = getIntent().getIntExtra("position", 0);
		showBootomLeftView(getString(R.string.ok));

		lockKeyboard = (RadioGroup) findViewById(R.id.z106w_lock_keyboard);
		tipTone = (RadioGroup) findViewById(R.id.z106w_tip_tone);
		initTipButtonsFocuseListener();
		initLockKeyboardButtonsFocuseListener();
		inputMethod = (RadioGroup) findViewById(R.id.z106w_input_method);

		lockKeyboard.setOnCheckedChangeListener(this);
		tipTone.setOnCheckedChangeListener(this);
		inputMethod.setOnCheckedChangeListener(this);

		setContentByPosition(this.position);
		getSettingsDataFromSharedPreferences(this.position);
		// Logs the current system screen-off timeout in milliseconds, or 0 if it could not be
		// read.
		Log.i(TAG, "背光时间：" + getScreenOffTime());
	}

	/**
	 * 设置提示音按钮的焦点变化监听
	 */
	private void initTipButtonsFocuseListener() {

		RadioButton btn_close = (RadioButton) findViewById(R.id.tip_tone_close);
		btn_close.setOnFocusChangeListener(this);

		RadioButton btn_open = (RadioButton) findViewById(R.id.tip_tone_open);
		btn_open.setOnFocusChangeListener(this);
	}

	/**
	 * 设置锁键盘按钮的焦点变化监听
	 */
	private void initLockKeyboardButtonsFocuseListener() {

		RadioButton btn_close = (RadioButton) findViewById(R.id.lock_keyboard_bright);

		RadioButton btn_5Min = (RadioButton) findViewById(R.id.lock_keyboard_5_min);

		RadioButton btn_1Min = (RadioButton) findViewById(R.id.lock_keyboard_1_min);

		RadioButton btn_30Sec = (RadioButton) findViewById(R.id.lock_keyboard_30_sec);

		RadioButton btn_2Min = (RadioButton) findViewById(R.id.lock_keyboard_2_min);

		RadioButton btn_10Min = (RadioButton) findViewById(R.id.lock_keyboard_10_min);

		btn_close.setOnFocusChangeListener(this);
		btn_5Min.setOnFocusChangeListener(this);
		btn_1Min.setOnFocusChangeListener(this);
		btn_30Sec.setOnFocusChangeListener(this);
		btn_2Min.setOnFocusChangeListener(this);
		btn_10Min.setOnFocusChangeListener(this);

		btn_close.setOnClickListener(lockKeyboardClickListener);
		btn_30Sec.setOnClickListener(lockKeyboardClickListener);
		btn_1Min.setOnClickListener(lockKeyboardClickListener);
		btn_2Min.setOnClickListener(lockKeyboardClickListener);
		btn_5Min.setOnClickListener(lockKeyboardClickListener);
		btn_10Min.setOnClickListener(lockKeyboardClickListener);

	}

	/**
	 * Records a button only when it gains focus; losing focus keeps the last id, so confirming
	 * commits the most recently highlighted option even if it was never checked.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
			case R.id.lock_keyboard_30_sec : {
				if (hasFocus) {
					this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_30_sec;
				}
			}
				break;
			case R.id.lock_keyboard_1_min : {
				if (hasFocus) {
					this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_1_min;
				}
			}
				break;
			case R.id.lock_keyboard_2_min : {
				if (hasFocus) {
					this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_2_min;

				}
			}
				break;
			case R.id.lock_keyboard_5_min : {
				if (hasFocus) {
					this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_5_min;
				}

			}
				break;
			case R.id.lock_keyboard_10_min : {
				if (hasFocus) {
					this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_10_min;

				}

			}
				break;
			case R.id.lock_keyboard_bright : {
				if (hasFocus) {
					this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_bright;
				}
			}
				break;
			case R.id.tip_tone_open : {
				if (hasFocus) {
					this.curTipFocuseViewId = R.id.tip_tone_open;
				}
			}
				break;
			case R.id.tip_tone_close : {
				if (hasFocus) {
					this.curTipFocuseViewId = R.id.tip_tone_close;
				}
			}
				break;

		}

	}

	/**
	 * Clicking an already checked button fires no checked-change event, so this listener still
	 * records the clicked lock-keyboard id for setOkOption.
	 */
	private View.OnClickListener lockKeyboardClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lock_keyboard_30_sec : {
					SettingsDetailActivity.this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_30_sec;
				}
					break;
				case R.id.lock_keyboard_1_min : {
					SettingsDetailActivity.this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_1_min;
				}
					break;
				case R.id.lock_keyboard_2_min : {
					SettingsDetailActivity.this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_2_min;
				}
					break;
				case R.id.lock_keyboard_5_min : {
					SettingsDetailActivity.this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_5_min;
				}
					break;
				case R.id.lock_keyboard_10_min : {
					SettingsDetailActivity.this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_10_min;
				}
					break;
				case R.id.lock_keyboard_bright : {
					SettingsDetailActivity.this.curlockKeyboardFocuseViewId = R.id.lock_keyboard_bright;
				}
					break;
			}
		}
	};

	/**
	 * Sets the title and shows only the group for the page; for example, position 6 shows the
	 * tip-tone group and hides the other two.
	 */
	private void setContentByPosition(int position) {
		Logger.debug(TAG, "setContentByPosition()#position = " + position);
		String title = "";
		switch (position) {
			case 5 : {
				title = getResources().getString(
						R.string.z106w_settings_close_screen);

				lockKeyboard.setVisibility(View.VISIBLE);
				tipTone.setVisibility(View.GONE);
				inputMethod.setVisibility(View.GONE);

			}
				break;
			case 6 : {
				title = getResources().getString(
						R.string.z106w_settings_tip_tone);
				lockKeyboard.setVisibility(View.GONE);
				tipTone.setVisibility(View.VISIBLE);
				inputMethod.setVisibility(View.GONE);

			}
				break;
			case 9 : {
				title = getResources().getString(
						R.string.z106w_settings_input_method);
				lockKeyboard.setVisibility(View.GONE);
				tipTone.setVisibility(View.GONE);
				inputMethod.setVisibility(View.VISIBLE);

			}
				break;

		}

		setBasicTitle(title);
	}

	/**
	 * Checks the button matching the current value. The timeout and input method come from the
	 * shared preferences, but the tip tone comes from the static TipToneUtil.tipStatus.
	 */
	private void getSettingsDataFromSharedPreferences(int position) {
		Logger.debug(TAG, "getSettingsDataFromSharedPreferences()#position = "
				+ position);
		switch (position) {
			case 5 : {
				setLockKeyboardChecked(SettingsDataUtil
						.getLockKeyboardSetting(mSharedPreferences));
			}
				break;
			case 6 : {
				setTipToneChecked(TipToneUtil.tipStatus);

			}
				break;
			case 9 : {
				setInputMethodChecked(SettingsDataUtil
						.getInputMethodSetting(mSharedPreferences));
			}
				break;

		}

	}

	/**
	 * lockedTime is in seconds. Both 0 and 86400 (24*60*60) check the "bright" button, and any
	 * other value outside the listed ones leaves the group unchanged.
	 */
	private void setLockKeyboardChecked(int lockedTime) {
		switch (lockedTime) {
			case 0 :
			case 24 * 60 * 60 : {
				RadioButton btn_close = (RadioButton) findViewById(R.id.lock_keyboard_bright);
				btn_close.setChecked(true);
			}
				break;
			case 30 : {
				RadioButton btn_30Sec = (RadioButton) findViewById(R.id.lock_keyboard_30_sec);
				btn_30Sec.setChecked(true);
			}
				break;
			case 60 : {
				RadioButton btn_1Min = (RadioButton) findViewById(R.id.lock_keyboard_1_min);
				btn_1Min.setChecked(true);
			}
				break;
			case 120 : {
				RadioButton btn_2Sec = (RadioButton) findViewById(R.id.lock_keyboard_2_min);
				btn_2Sec.setChecked(true);
			}
				break;
			case 300 : {
				RadioButton btn_5Min = (RadioButton) findViewById(R.id.lock_keyboard_5_min);
				btn_5Min.setChecked(true);
			}
				break;
			case 600 : {
				RadioButton btn_10Min = (RadioButton) findViewById(R.id.lock_keyboard_10_min);
				btn_10Min.setChecked(true);
			}
				break;
		}
	}

	/**
	 * 0 checks "close" and 1 checks "open"; other values change nothing.
	 */
	private void setTipToneChecked(int tipStatus) {
		switch (tipStatus) {
			case 0 : {
				RadioButton btn_close = (RadioButton) findViewById(R.id.tip_tone_close);
				btn_close.setChecked(true);
			}
				break;
			case 1 : {
				RadioButton btn_open = (RadioButton) findViewById(R.id.tip_tone_open);
				btn_open.setChecked(true);
			}
				break;

		}
	}

	/**
	 * Maps 0 to ABC, 1 to abc, 2 to 123 and 3 to str, matching the values getValueById returns for
	 * those buttons.
	 */
	private void setInputMethodChecked(int tipStatus) {
		switch (tipStatus) {
			case 0 : {
				RadioButton btn_ABC = (RadioButton) findViewById(R.id.input_method_ABC);
				btn_ABC.setChecked(true);
			}
				break;
			case 1 : {
				RadioButton btn_abc = (RadioButton) findViewById(R.id.input_method_abc);
				btn_abc.setChecked(true);
			}
				break;
			case 2 : {
				RadioButton btn_123 = (RadioButton) findViewById(R.id.input_method_123);
				btn_123.setChecked(true);
			}
				break;
			case 3 : {
				RadioButton btn_str = (RadioButton) findViewById(R.id.input_method_str);
				btn_str.setChecked(true);
			}
				break;

		}
	}

	/**
	 * Commits the newly checked option for the group that changed. Only the lock-keyboard and
	 * tip-tone branches update the focus fields. In the lock-keyboard branch, for example, the 2
	 * min button gives 120 seconds, which is stored, and 120000 ms is written as the system
	 * timeout.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
			case R.id.z106w_lock_keyboard : {
				this.curlockKeyboardFocuseViewId = checkedId;
				int lockedTime = getValueById(checkedId);
				SettingsDataUtil.commitLockKeyboardSetting(mSharedPreferences,
						lockedTime);
				setScreenOffTime(lockedTime * 1000);
			}
				break;
			case R.id.z106w_tip_tone : {
				this.curTipFocuseViewId = checkedId;
				int status = getValueById(checkedId);
				SettingsDataUtil.commitTipToneSetting(status);
				TipToneUtil.setTipToneStatus(status);
			}
				break;
			case R.id.z106w_input_method : {

				SettingsDataUtil.commitInputMethodSetting(mSharedPreferences,
						getValueById(checkedId));
			}
				break;

		}

	}

	/**
	 * One table serves all three groups, so a value only has meaning together with its group. Ids
	 * not listed return 0. The bright button returns 86400 seconds, which becomes 86400000 ms in
	 * setScreenOffTime and still fits in an int.
	 */
	private int getValueById(int id) {
		int value = 0;
		switch (id) {
			case R.id.lock_keyboard_30_sec :
				value = 30;
				break;
			case R.id.lock_keyboard_1_min :
				value = 60;
				break;
			case R.id.lock_keyboard_2_min :
				value = 120;
				break;
			case R.id.lock_keyboard_5_min :
				value = 300;
				break;
			case R.id.lock_keyboard_10_min :
				value = 600;
				break;
			case R.id.lock_keyboard_bright :
				value = 24 * 60 * 60;
				break;
			case R.id.tip_tone_open :
				value = 1;
				break;
			case R.id.tip_tone_close :
				value = 0;
				break;
			case R.id.input_method_ABC :
				value = 0;

				break;
			case R.id.input_method_abc :
				value = 1;

				break;
			case R.id.input_method_123 :
				value = 2;

				break;
			case R.id.input_method_str :
				value = 3;

				break;

		}
		return value;

	}

	/**
	 * Both confirm keys behave the same way: they commit the recorded option and close the page.
	 */
	@Override
	protected boolean onMenuConfrimDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		setOkOption();
		finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		Logger.debug(TAG, "onConfrimDown()");
		setOkOption();
		finish();
		return true;
	}

	/**
	 * 设置确定选项
	 */
	private void setOkOption() {
		int id, value;
		switch (this.position) {
			case 5 : {
				// With no recorded focus, the 30 second option is committed; for example, 30 is
				// stored and the system timeout is set to 30000 ms.
				id = curlockKeyboardFocuseViewId;
				if (id == -1) {
					id = R.id.lock_keyboard_30_sec;
				}
				value = getValueById(id);
				setLockKeyboardChecked(value);

				SettingsDataUtil.commitLockKeyboardSetting(mSharedPreferences,
						value);
				setScreenOffTime(value * 1000);

			}
				break;
			case 6 : {
				id = curTipFocuseViewId;
				// The field is tested instead of id, but both hold the same value at this point,
				// so an unset focus commits "tip tone open" (value 1).
				if (this.curTipFocuseViewId == -1) {
					id = R.id.tip_tone_open;
				}
				value = getValueById(id);
				setTipToneChecked(value);
				SettingsDataUtil.commitTipToneSetting(value);
				TipToneUtil.setTipToneStatus(value);
			}
				break;

		}

	}

	/**
	 * Any failure reading the system setting is swallowed and reported as 0.
	 */
	private int getScreenOffTime() {
		int screenOffTime = 0;
		try {
			screenOffTime = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception localException) {
		}
		return screenOffTime;
	}

	/**
	 * paramInt is in milliseconds. A failed write is only printed, so the preference and the
	 * system timeout can end up holding different values.
	 */
	private void setScreenOffTime(int paramInt) {
		Log.e("ssss", "" + paramInt);
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, paramInt);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * The start, pause, stop, resume and destroy hooks only log.
	 */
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

	/**
	 * Returns 0; the layout is set directly with setContentView in onActivityCreate.
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}

}

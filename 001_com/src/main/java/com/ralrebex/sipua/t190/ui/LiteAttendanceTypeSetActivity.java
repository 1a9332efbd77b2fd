/*
 * Lets the user pick one of five attendance modes, 0 to 4, from a radio group, and stores the pick
 * through SharedPreferencesUtil.setAttendanceMode as soon as the checked button changes. init
 * checks the button for the stored mode before the listener is attached, so opening the screen
 * saves nothing. The menu and confirm keys both check the focused button, which saves the mode
 * through the listener, and then close the screen.
 */
package com.ralrebex.sipua.t190.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class LiteAttendanceTypeSetActivity extends BasicInjectKeyEventActivity {
	private static final String TAG = "LiteSettingSleepActivity";
	private RadioGroup group;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.lite_attendance_type_activity);
		setBasicTitle(getResources().getString(R.string.checking_type));
		group = (RadioGroup) findViewById(R.id.attendance_type_setting_radioGroup);
		init();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id rather than checkedId. Each button id maps to the
				// mode with the same digit.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.attendance_type_setting_0:
					saveData(0);
					break;
				case R.id.attendance_type_setting_1:
					saveData(1);
					break;
				case R.id.attendance_type_setting_2:
					saveData(2);
					break;
				case R.id.attendance_type_setting_3:
					saveData(3);
					break;
				case R.id.attendance_type_setting_4:
					saveData(4);
					break;

				default:
					break;
				}
			}
		});
	}

	private void init() {
		int mode = SharedPreferencesUtil.getAttendanceMode();
		// Any stored mode outside 0 to 3 selects the last button, mode 4, without saving it.
		if (mode == 0) {
			group.check(R.id.attendance_type_setting_0);
		} else if (mode == 1) {
			group.check(R.id.attendance_type_setting_1);
		} else if (mode == 2) {
			group.check(R.id.attendance_type_setting_2);
		} else if (mode == 3) {
			group.check(R.id.attendance_type_setting_3);
		} else {
			group.check(R.id.attendance_type_setting_4);
		}
	}

	private void saveData(int index) {
		SharedPreferencesUtil.setAttendanceMode(index);

	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	protected boolean onMenuDown() {
		// getFocusedChild is cast to RadioButton, so the group's direct children must be radio
		// buttons. When no child has focus, the screen closes with the stored mode unchanged.
		RadioButton button = (RadioButton) group.getFocusedChild();
		if (button != null) {
			button.setChecked(true);
		}
		this.finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		RadioButton button = (RadioButton) group.getFocusedChild();
		if (button != null) {
			button.setChecked(true);
		}
		this.finish();
		return true;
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
	public int getContentViewId() {
		return 0;
	}

}

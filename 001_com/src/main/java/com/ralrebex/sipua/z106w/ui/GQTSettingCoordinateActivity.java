/*
 * Lets the user choose among three coordinate-system options kept in shared preferences. init
 * checks the button that matches the stored value before the change listener is attached. Each
 * later change writes the matching string at once with commit, and both confirm keys check the
 * focused button and close the screen.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

/**
 * Coordinate-system choice, stored as the string "1", "2" or "3" under
 * DeviceInfo.COORDINATE_SELECTION in the "com.ralrebex.sipua_preferences" file. init() reads from the
 * same file.
 */
public class GQTSettingCoordinateActivity extends BasicActivity {

	private static final String TAG = "GQTSettingSleepActivity";
	private RadioGroup group;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_setting_coordinate_activity);
		setBasicTitle("坐标系设置");
		group = (RadioGroup) findViewById(R.id.z106w_coordinate_setting_radioGroup);
		showBootomLeftView(getString(R.string.ok));
		// The group.check call inside init happens while no listener is set, so opening the screen
		// never writes a value.
		init();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// commit writes synchronously on the UI thread, so the value is stored before the
				// screen can finish.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_coordinate_setting_1:
					SipUAApp.mContext
							.getSharedPreferences("com.ralrebex.sipua_preferences",
									Activity.MODE_PRIVATE)
							.edit()
							.putString(DeviceInfo.COORDINATE_SELECTION, "1")
							.commit();
					break;
				case R.id.rbtn_coordinate_setting_2:
					SipUAApp.mContext
							.getSharedPreferences("com.ralrebex.sipua_preferences",
									Activity.MODE_PRIVATE)
							.edit()
							.putString(DeviceInfo.COORDINATE_SELECTION, "2")
							.commit();
					break;
				case R.id.rbtn_coordinate_setting_3:
					SipUAApp.mContext
							.getSharedPreferences("com.ralrebex.sipua_preferences",
									Activity.MODE_PRIVATE)
							.edit()
							.putString(DeviceInfo.COORDINATE_SELECTION, "3")
							.commit();
					break;
				default:
					break;
				}
			}
		});
	}

	private void init() {
		SharedPreferences getPref = SipUAApp.mContext
				.getSharedPreferences("com.ralrebex.sipua_preferences",
						Activity.MODE_PRIVATE);
		String mode = getPref.getString(DeviceInfo.COORDINATE_SELECTION,
				DeviceInfo.COORDINATE_SELECTION_DEFAULT);
		// Anything other than "1" or "2" selects the third option, including
		// DeviceInfo.COORDINATE_SELECTION_DEFAULT and unknown strings. The stored string stays as
		// it was until the user changes the selection.
		if ("1".equals(mode)) {
			group.check(R.id.rbtn_coordinate_setting_1);
		} else if ("2".equals(mode)) {
			group.check(R.id.rbtn_coordinate_setting_2);
		} else {
			group.check(R.id.rbtn_coordinate_setting_3);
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
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// A focused, unchecked button becomes checked and the listener saves it. An already
		// checked button fires no listener, but its value is already stored.
		RadioButton focusBtn = (RadioButton) group.getFocusedChild();
		if (focusBtn != null) {
			focusBtn.setChecked(true);
		}
		this.finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		// The confirm key behaves exactly like the menu-confirm key.
		RadioButton focusBtn = (RadioButton) group.getFocusedChild();
		if (focusBtn != null) {
			focusBtn.setChecked(true);
		}
		this.finish();
		return true;
	}

}

/*
 * Lets the user edit the attendance timeout count and saves it when the back key is pressed. The
 * field starts with the stored value, preMaxNum, which is also the fallback for any input that
 * cannot be used. Text can also arrive from an external input activity started under request code
 * 170.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;

/**
 * Edits "attendance_timeout_num" in "com.ralrebex.sipua_preferences". The default is 3.
 */
public class LiteAttendanceTimeoutSettingActivity extends
		BasicInjectKeyEventActivity {
	private EditText attendance_timeout_set_num_edt;
	private SharedPreferences sharedPreferences;
	/**
	 * Loaded in onActivityCreate and reused as the fallback, so an invalid entry leaves the stored
	 * count unchanged.
	 */
	int preMaxNum;

	@Override
	public void onActivityCreate(Bundle bundle) {
		setContentView(R.layout.lite_attendance_timeout_setting_layout);
		setBasicTitle(R.string.checking_timeout);
		attendance_timeout_set_num_edt = (EditText) findViewById(R.id.attendance_timeout_set_num_edt);
		sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",
				MODE_PRIVATE);
		preMaxNum = sharedPreferences.getInt("attendance_timeout_num", 3);
		Log.e("devlog", "preMaxNum==" + preMaxNum);
		attendance_timeout_set_num_edt.setText("" + preMaxNum);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saving happens only on the back key, before super handles the key and closes the screen.
		// Other keys save nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String edt = attendance_timeout_set_num_edt.getText().toString();
			int num = 0;
			if (!edt.equals("") && edt != null) {
				try {
					num = Integer.parseInt(attendance_timeout_set_num_edt.getText()
							.toString());
				} catch (NumberFormatException e) {
					num = preMaxNum;
				}
			} else {
				num = preMaxNum;
			}
			// Range check: 0 and anything above 10 fall back to preMaxNum. For example, with
			// preMaxNum 3, "12" saves 3 and "5" saves 5, while "abc" or an empty field also save
			// 3.
			if (num > 10 || num == 0) {
				num = preMaxNum;
				sharedPreferences.edit().putInt("attendance_timeout_num", num)
						.commit();
			} else {
				sharedPreferences.edit().putInt("attendance_timeout_num", num)
						.commit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 170:
			if (data != null) {
				String input = data.getStringExtra("input results");
				// Only puts the text into the field. It is parsed and saved later, on the back
				// key.
				attendance_timeout_set_num_edt.setText(input);
			}
			break;
		}
	}

	@Override
	public void onHiddenSoftInput(KeyEvent event) {
		super.onHiddenSoftInput(event);
		Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s",
				event.toString());
		if (event != null) {
			// The input activity opens only while the number field has focus.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (attendance_timeout_set_num_edt.isFocused())
					sendIntent();
			}
		}
	}

	private void sendIntent() {
		if (ButtonBroadcastConfig.getDeviceConfiguration()
				.isSupportCustomInputMethod()) {
			Logger.info("inputMethod", "===sendIntent===");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName("cc.unipro.nasim",
					"cc.unipro.nasim.Main"));
			try {
				startActivityForResult(intent, 170);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

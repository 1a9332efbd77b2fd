/*
 * Edits the heartbeat report value. It shows the int stored under "heartbeat_report" (default
 * Settings.DEFAULT_NUM) and saves the parsed field text when back is pressed. On devices
 * configured for a custom input method, the centre key on the focused field starts an external
 * input activity by explicit component name with request code 170. Its "input results" extra then
 * replaces the field text.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiteHeartbeatTimeSettingActivity extends BasicInjectKeyEventActivity {

	private EditText he_edt;

	private SharedPreferences sharedPreferences;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lite_heartbeat_setting_layout);
		setBasicTitle(R.string.heartbeat_settings);

		he_edt = (EditText) findViewById(R.id.he_set_num_edt);
		sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		int num = sharedPreferences.getInt("heartbeat_report", Settings.DEFAULT_NUM);
		// trim() removes the trailing space when saving, so the displayed value round-trips.
		he_edt.setText(num + " ");
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Saving happens only on back, before the superclass handles the key. Other ways of
		// leaving do not save.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String edt = he_edt.getText().toString();
			// Blank text resets the value to the default. Text such as "12a" fails to parse and is
			// only logged, leaving the stored value unchanged.
			if (edt == null || edt.trim().equals("")) {
				int num = Settings.DEFAULT_NUM;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("heartbeat_report", num);
				editor.commit();
			} else {
				try {
					// A leading sign is accepted, so "-5" is stored as -5.
					int num = Integer.valueOf(edt.trim());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("heartbeat_report", num);
					editor.commit();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean isNumeric(String str) {
		// With "*" and matches(), the empty string counts as numeric: "" and "12" give true, "1.5"
		// gives false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 170 is the request code used by sendIntent.
		case 170:
			if (data != null) {
				String input = data.getStringExtra("input results");
				he_edt.setText(input);
			}
			break;
		}
	}

	@Override
	public void onHiddenSoftInput(KeyEvent event) {
		super.onHiddenSoftInput(event);
		Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s", event.toString());
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (he_edt.isFocused()) {
				sendIntent();
			}
		}
	}

	private void sendIntent() {
		// Without custom input method support, the centre key does nothing here.
		if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
			Logger.info("inputMethod", "===sendIntent===");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);// 系统已有的Action
			ComponentName component_name = new ComponentName("cc.unipro.nasim", "cc.unipro.nasim.Main");
			intent.setComponent(component_name);
			
			try {
				// If the target activity cannot be started, the exception is caught and logged and
				// the field stays as it was.
				this.startActivityForResult(intent, 170);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

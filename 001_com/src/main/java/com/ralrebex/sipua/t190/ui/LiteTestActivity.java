/*
 * Test screen for receive-side voice activity detection and the echo tail. Radio buttons map to
 * DeviceInfo.LEVEL_RX_VAD values 0 to 4. A text field edits AudioSettings.echoTail, which is
 * written back only when the activity is destroyed. init shows the current settings before the
 * change listener is attached, so preselecting a button does not write the level again. Focusing
 * the echo field or pressing confirm on it either frees the system keyboard or opens an external
 * input activity, depending on device configuration. That activity's result fills the field.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralrebex.audio.AudioSettings;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.resource_manager.DeviceConfiguration;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class LiteTestActivity extends BasicInjectKeyEventActivity {

	private static final String TAG = "LiteTestActivity";
	private RadioGroup group;
	private EditText et;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.lite_test_activity);
		setBasicTitle("AEC Test");
		group = (RadioGroup) findViewById(R.id.z106w_testvad_radioGroup);
		et = (EditText) findViewById(R.id.echoTail);
		init();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button writes its level straight into the shared static, so the change
				// takes effect at once rather than on leaving the screen.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_vad_weak:
					DeviceInfo.LEVEL_RX_VAD = 0;
					break;
				case R.id.rbtn_vad_low:
					DeviceInfo.LEVEL_RX_VAD = 1;
					break;
				case R.id.rbtn_vad_moderate:
					DeviceInfo.LEVEL_RX_VAD = 2;
					break;
				case R.id.rbtn_vad_high:
					DeviceInfo.LEVEL_RX_VAD = 3;
					break;
				case R.id.rbtn_vad_close:
					DeviceInfo.LEVEL_RX_VAD = 4;
					break;

				default:
					break;
				}
			}
		});
	}

	private void init() {
		// Any level outside 0 to 3 falls into the final branch and shows the close button.
		final int mode = DeviceInfo.LEVEL_RX_VAD;
		if (mode == 0) {
			group.check(R.id.rbtn_vad_weak);
		} else if (mode == 1) {
			group.check(R.id.rbtn_vad_low);
		} else if (mode == 2) {
			group.check(R.id.rbtn_vad_moderate);
		} else if (mode == 3) {
			group.check(R.id.rbtn_vad_high);
		} else {
			group.check(R.id.rbtn_vad_close);
		}
		// Concatenating with "" turns the int into text, for example 128 becomes "128".
		et.setText(AudioSettings.echoTail + "");
		// Gaining focus opens input immediately, so moving onto the field with the keys is enough
		// to start editing.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					sendIntent();
				}
			}
		});
	}
	
	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}
	
	@Override
	protected boolean onMenuDown() {
		return true;
	}
	
	@Override
	protected boolean onConfrimDown() {
		// Confirm reopens input only when the echo field holds focus; it returns true in every
		// case.
		if(et.hasFocus()) {
			sendIntent();
		}
		return true;
	}
	
	private void sendIntent () {
		String supportSendCustomInputMethod = DeviceConfiguration.getString("supportSendCustomInputMethod");
		Log.i("deviceConfig","supportSendCustomInputMethod = " + supportSendCustomInputMethod);
		// A setting of exactly "1" clears FLAG_ALT_FOCUSABLE_IM so the system input method can
		// appear. A null, empty or any other value leads to the external activity instead.
		if (!TextUtils.isEmpty(supportSendCustomInputMethod) && "1".equals(supportSendCustomInputMethod)) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			// The external launch also depends on the device configuration and is skipped when
			// custom input is unsupported.
			boolean supportCustomInputMethod = ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod();
			if(supportCustomInputMethod) {
				Logger.info("inputMethod", "===sendIntent===");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName(
						"cc.unipro.nasim",
						"cc.unipro.nasim.Main"));
				try {
					startActivityForResult(intent, 170);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 170:
			if (data != null) {
				String string = data.getStringExtra("input results");
				et.setText(string);
			}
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
		try {
			// A value such as "256" becomes the new echo tail. An empty or non-numeric field
			// throws and is logged, and the old value stays.
			AudioSettings.echoTail = Integer.valueOf(et.getText().toString());
		} catch (NumberFormatException e) {
			Logger.debug(TAG, "echo tail not numeric, keeping " + AudioSettings.echoTail);
		}
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}

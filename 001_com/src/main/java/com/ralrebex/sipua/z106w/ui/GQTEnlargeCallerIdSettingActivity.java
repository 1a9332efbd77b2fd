/*
 * Toggles the enlarged caller ID setting, stored through SharedPreferencesUtil as 0 for closed and
 * 1 for open. It reuses the flashlight layout's radio group and hides its camera button, so only
 * open and close remain. Each change of selection is saved at once by the listener. The confirm
 * keys check the focused button before closing, so one key press selects and saves.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class GQTEnlargeCallerIdSettingActivity extends BasicActivity {

	private static final String TAG = "GQTEnlargeCallerIdSettingActivity";
	
	private RadioGroup group;
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG,"onActivityCreate()");
		setContentView(R.layout.z106w_flashlight_activity);
		setBasicTitle(getResources().getString(R.string.setting_enlarge_caller_id));
		String displayMsg = SettingsDataUtil.getGQTVersion(this); 
		if (displayMsg != null && !displayMsg.equals("")) {
			setDisplayMsg(displayMsg);
		}else {
			setDisplayMsg("");
		}
		showBootomLeftView(getString(R.string.ok));
		
		group = (RadioGroup) findViewById(R.id.z106w_flashlight_radioGroup1);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.close:
					// The argument is the value written: close stores 0 and open stores 1.
					closeScreem(0);
					break;
				case R.id.open:
					openScreem(1);
					break;
				}
			}
		});
		int enlargeCallerId = SharedPreferencesUtil.getEnlargeCallerId();
		// Only 0 selects close; any other stored number selects open, and when that check changes
		// the selection the listener writes 1 back, so a stored 2 becomes 1.
		if (enlargeCallerId == 0) {
			group.check(R.id.close);
		} else {
			group.check(R.id.open);
		}
		((RadioButton)findViewById(R.id.rb_camera)).setVisibility(View.GONE);
	}
	@SuppressLint("LongLogTag")
	private void openScreem(int nEnlargeCallerId){
		SharedPreferencesUtil.setEnlargeCallerId(nEnlargeCallerId);

		Log.i(TAG,"EnlargeCallerIdSetting change open " + " 开启");
	}
	@SuppressLint("LongLogTag")
	private void closeScreem(int nEnlargeCallerId){
		SharedPreferencesUtil.setEnlargeCallerId(nEnlargeCallerId);

		Log.i(TAG,"EnlargeCallerIdSetting change close " + " 关闭");
	}
	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// getFocusedChild gives the group child that holds key focus; with none, the screen closes
		// and the current choice stays as it is.
		RadioButton radioButton = (RadioButton) group.getFocusedChild();
		if(radioButton != null){
			// Checking the button fires the group listener, which saves the choice before finish
			// runs.
			radioButton.setChecked(true);
		}
		finish();
		return true;
	}
	@Override
	protected boolean onConfrimDown() {
		RadioButton radioButton = (RadioButton) group.getFocusedChild();
		if(radioButton != null){
			radioButton.setChecked(true);
		}
		finish();
		return true;
	}
	@Override
	public void onActivityStart() {
		Logger.debug(TAG,"onActivityStart()");

	}

	@Override
	public void onActivityPause() {
		Logger.debug(TAG,"onActivityPause()");

	}

	@Override
	public void onActivityStop() {
		Logger.debug(TAG,"onActivityStop()");

	}

	@Override
	public void onActivityResume() {
		Logger.debug(TAG,"onActivityResume()");

	}

	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG,"onActivityDestory()");

	}

}

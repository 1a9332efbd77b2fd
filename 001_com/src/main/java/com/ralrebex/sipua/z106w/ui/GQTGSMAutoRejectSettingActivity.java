/*
 * Switches GSM call auto-reject on or off, storing a boolean through
 * SharedPreferencesUtil.setGSMAutoReject. It shares the flashlight layout and hides the camera
 * button, so only open and close remain. A choice is saved the moment a button is checked. The
 * confirm keys check the focused button and then close the screen.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class GQTGSMAutoRejectSettingActivity extends BasicActivity {

	private static final String TAG = "GQTGSMAutoRejectSettingActivity";
	
	private RadioGroup group;
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG,"onActivityCreate()");
		setContentView(R.layout.z106w_flashlight_activity);
		setBasicTitle(getResources().getString(R.string.z106w_settings_GSM_call_reject));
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
				// Close saves false and open saves true; any other id saves nothing.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.close:
					saveData(false);
					break;
				case R.id.open:
					saveData(true);
					break;
				}
			}
		});
		
		boolean isenable = SharedPreferencesUtil.getGSMAutoReject();
		// Checking a button directly still notifies the group's listener, which is already
		// attached, so the stored value can be written back unchanged.
		if(isenable == false){
			((RadioButton)findViewById(R.id.close)).setChecked(true);
		}else {
			((RadioButton)findViewById(R.id.open)).setChecked(true);

		}
		((RadioButton)findViewById(R.id.rb_camera)).setVisibility(View.GONE);
	}
	
	private void saveData(boolean enable) {
		SharedPreferencesUtil.setGSMAutoReject(enable);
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
		// The focused button, if there is one, is checked so its listener saves the value; with
		// none focused, the screen closes with the current choice.
		RadioButton radioButton = (RadioButton) group.getFocusedChild();
		if(radioButton != null){
			radioButton.setChecked(true);
		}
		finish();
		return true;
	}
	@Override
	protected boolean onConfrimDown() {
		// Handled the same way as the menu confirm key.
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

/*
 * Switches the PTT 2G setting on or off, storing a boolean through
 * SharedPreferencesUtil.setPTT2GEnabled. Picking open or close saves at once through the group
 * listener. The confirm keys check the focused button before closing. The listener is attached
 * before the stored value is applied, so the first check can write the same value back.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class GQTGSM2GEdgeSettingActivity extends BasicActivity {

	private static final String TAG = "GQTGSM2GEdgeSettingActivity";
	
	private RadioGroup group;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Zed3Log.debug(TAG,"onActivityCreate()");
		setContentView(R.layout.z106w_gms2gedgesetting_activity);
		setBasicTitle(getResources().getString(R.string.gsm_2g_edge));
		showBootomLeftView(getString(R.string.ok));
		String displayMsg = SettingsDataUtil.getGQTVersion(this); 
		if (displayMsg != null && !displayMsg.equals("")) {
			setDisplayMsg(displayMsg);
		}else {
			setDisplayMsg("");
		}
		
		group = (RadioGroup) findViewById(R.id.z106w_flashlight_radioGroup1);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Close maps to false and open to true; any other checked id saves nothing.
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
		
		boolean isenable = SharedPreferencesUtil.getPTT2GEnabled();
		if(isenable == false){
			group.check(R.id.close);
		}else {
			group.check(R.id.open);
		}
		((RadioButton)findViewById(R.id.open)).setText(R.string.enable_ptt);
		((RadioButton)findViewById(R.id.close)).setText(R.string.disable_ptt);
	}
	
	private void saveData(boolean enable) {
		SharedPreferencesUtil.setPTT2GEnabled(enable);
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
		// The focused button, if there is one, is checked first so that its listener saves the
		// value; with none focused, the screen closes unchanged.
		RadioButton radioButton = (RadioButton) group.getFocusedChild();
		if(radioButton != null){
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
		Zed3Log.debug(TAG,"onActivityStart()");

	}

	@Override
	public void onActivityPause() {
		Zed3Log.debug(TAG,"onActivityPause()");

	}

	@Override
	public void onActivityStop() {
		Zed3Log.debug(TAG,"onActivityStop()");

	}

	@Override
	public void onActivityResume() {
		Zed3Log.debug(TAG,"onActivityResume()");

	}

	@Override
	public void onActivityDestroy() {
		Zed3Log.debug(TAG,"onActivityDestory()");

	}

}

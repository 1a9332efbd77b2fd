/*
 * Shows an on/off choice for the phone shut-down setting and writes each change straight to
 * SharedPreferencesUtil.setPhoneShutDown. onActivityCreate attaches the radio listener before
 * checking the stored value, so the initial check can pass through saveData and re-store the value
 * it just read. Both confirm keys check whichever button has focus, which saves through the same
 * listener, and then close the screen.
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

public class GQTPhoneShutDownActivity extends BasicActivity{

	private final static String TAG = "GQTPhoneAutoShowDownActivity";
	private RadioGroup group;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
	    Logger.debug(TAG, "onActivityCreate()");
	    
	    
		// Reuses the flashlight layout; its extra button rb_camera is hidden further down, leaving
		// only open and close.
		setContentView(R.layout.z106w_flashlight_activity);
		setBasicTitle(getResources().getString(R.string.z106w_settings_phone_shutdown));
		String strDisplayMsg = SettingsDataUtil.getGQTVersion(this);
		if (strDisplayMsg==null || strDisplayMsg.equals("")) {
			setDisplayMsg("");
		}else {
			setDisplayMsg(strDisplayMsg);
		}
		//ok键
		showBootomLeftView(getString(R.string.ok));
		
		int id = R.id.open;
		group = (RadioGroup)findViewById(R.id.z106w_flashlight_radioGroup1);
		// The listener is attached before the buttons are checked below, so when that initial
		// check changes the selection it fires here and re-stores the value just read.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.open:
					saveData(true);
					break;
				case R.id.close:
					saveData(false);
					break;

				default:
					break;
				}
			}
		});
		
		// The default for the stored value differs by build: true (open) when not the Chinese
		// version, false (close) when it is. With nothing stored, a non-Chinese build shows open.
		boolean bInCN = SharedPreferencesUtil.isZhVersion();
		if (!bInCN) {
			int tmpId = SharedPreferencesUtil.getPhoneShutDown(true)?R.id.open:R.id.close;
			if (tmpId==R.id.close) {
				id = R.id.close;
				group.check(id);
			}else {
				id = R.id.open;
				group.check(id);
			}
		}else {
			int tmpId = SharedPreferencesUtil.getPhoneShutDown(false)?R.id.open:R.id.close;
			if (tmpId==R.id.open) {
				id = R.id.open;
				group.check(id);
			}else {
				id = R.id.close;
				group.check(id);
			}
		}
		RadioButton camera = (RadioButton)findViewById(R.id.rb_camera);
		camera.setVisibility(View.GONE);

	}
	/**
	 * Stores at once; confirming adds no separate save step.
	 */
	private void saveData(boolean check){
		SharedPreferencesUtil.setPhoneShutDown(check);
	}
	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}
	@Override
	protected boolean onMenuConfrimDown() {
		// Focus alone does not check a button; checking the focused one here fires the listener,
		// which saves true for open or false for close before finish().
		RadioButton tempButton = (RadioButton)group.getFocusedChild();
		
		if (tempButton != null) {
			tempButton.setChecked(true);
		}
		finish();
		return true;
	}
	@Override
	protected boolean onConfrimDown() {
		// Same steps as onMenuConfrimDown, so either confirm key saves the focused choice and
		// closes.
		RadioButton tempButton = (RadioButton)group.getFocusedChild();
		
		if (tempButton != null) {
			tempButton.setChecked(true);
		}
		finish();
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

}

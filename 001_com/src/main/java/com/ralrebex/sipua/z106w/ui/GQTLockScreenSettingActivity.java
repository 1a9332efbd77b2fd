/*
 * Lets the user turn the lock screen flag on or off. It reuses the flashlight radio layout, keeps
 * its open and close buttons and hides the camera button. The starting selection comes from
 * SharedPreferencesUtil.getLockScreen, and each change of the checked button is written back at
 * once through saveData. Both confirm keys check the focused button, which goes through the same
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

public class GQTLockScreenSettingActivity extends BasicActivity {

	private final static String TAG = "GQTLockScreenSettingActivity";
	private RadioGroup group;
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		
		setContentView(R.layout.z106w_flashlight_activity);
		
		setBasicTitle(this.getResources().getString(R.string.lock_screen));
		
		String phoneVersion = SettingsDataUtil.getGQTVersion(this);
		if (phoneVersion != null && !phoneVersion.equals("")) {
			this.setDisplayMsg(phoneVersion);
		} else {
			this.setDisplayMsg("");
		}
		this.showBootomLeftView(getString(R.string.ok));
		
		group = (RadioGroup) this.findViewById(R.id.z106w_flashlight_radioGroup1);
		// true selects the open button and false selects the close button.
		boolean flag = SharedPreferencesUtil.getLockScreen();
		int select;
		if (flag)
			select = R.id.open;
		else
			select = R.id.close;
		// The selection is set before the listener is attached, so showing the stored state does
		// not write it back.
		group.check(select);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
        public void onCheckedChanged(RadioGroup group, int arg1) {
        	   // The group's current checked id is read rather than the callback argument; open
        	   // stores true and close stores false.
        	   switch (group.getCheckedRadioButtonId()) {
			case R.id.open:
				saveData(true);
				break;
			case R.id.close:
				saveData(false);
			default:
				break;
			}
           
           }
        });
		((RadioButton)findViewById(R.id.rb_camera)).setVisibility(View.GONE);
	}
	
	private void saveData(boolean flag) {
		SharedPreferencesUtil.setLockScreen(flag);
	}
	
	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}
	@Override
	protected boolean onMenuConfrimDown() {
		// getFocusedChild returns the direct child of the group that holds focus, or null when
		// focus is elsewhere.
		RadioButton rb = (RadioButton)group.getFocusedChild();
		if(rb!=null){
			rb.setChecked(true);
		}
		// The screen closes even when no button was focused, leaving the last saved value in
		// place.
		finish();
		return true;
	}
	
	@Override
	protected boolean onConfrimDown() {
		RadioButton rb = (RadioButton)group.getFocusedChild();
		if(rb!=null){
			rb.setChecked(true);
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

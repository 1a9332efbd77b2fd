/*
 * Toggles the PTT unlock setting with the open and close buttons of the flashlight radio layout,
 * and hides the camera button. The listener is attached before the starting selection is checked,
 * so RadioGroup.check itself fires it. That call rewrites the stored value as 1 for open or 0 for
 * close. How an unrecognised stored value is read depends on SharedPreferencesUtil.getAppType.
 * Both confirm keys check the focused button and close the screen.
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

public class GQTPTTUnlockScreemSettingActivity extends BasicActivity {
	private final static String TAG = "GQTPTTUnlockScreemSettingActivity";
	private RadioGroup group;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");

		setContentView(R.layout.z106w_flashlight_activity);

		setBasicTitle(this.getResources()
				.getString(R.string.setting_ptt_unlock));

		String phoneVersion = SettingsDataUtil.getGQTVersion(this);
		if (phoneVersion != null && !phoneVersion.equals("")) {
			this.setDisplayMsg(phoneVersion);
		} else {
			this.setDisplayMsg("");
		}
		this.showBootomLeftView(getString(R.string.ok));
		
		group = (RadioGroup) this.findViewById(R.id.z106w_flashlight_radioGroup1);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int arg1) {
				// Open stores 1 and close stores 0.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.open:
					openScreem(1);
					break;
				case R.id.close:

					closeScreem(0);
					break;
				default:
					break;
				}

			}
		});
		int select;
		// The stored value may be a flag (0/1) or a radio button id
		int pttFlag = SharedPreferencesUtil.getPTTUnlock();
		// For app type 1, only 0 or the close id mean closed, and anything else shows open. For
		// other app types, only 1 or the open id mean open, and anything else shows closed. For
		// example, a stored -1 opens as open under type 1 and as closed otherwise.
		if (SharedPreferencesUtil.getAppType() == 1) {
			if (pttFlag == 0 || pttFlag == R.id.close) {
				select = R.id.close;
			} else {
				select = R.id.open;
			}
		} else {

			if (pttFlag == 1 || pttFlag == R.id.open) {
				select = R.id.open;
			} else {
				select = R.id.close;
			}
		}
		// No button is checked yet, so this call changes the selection and fires the listener. For
		// example, a stored value equal to the open button's id is saved back as 1.
		group.check(select);
		((RadioButton) findViewById(R.id.rb_camera)).setVisibility(View.GONE);
	}

	@SuppressLint("LongLogTag")
	private void openScreem(int select) {
		// The argument is stored as is; callers pass 1 here and 0 to closeScreem.
		SharedPreferencesUtil.setPTTUnlock(select);
		Log.i(TAG, "PTTUnlockScreemSetting change open  开启");
	}

	@SuppressLint("LongLogTag")
	private void closeScreem(int select) {
		SharedPreferencesUtil.setPTTUnlock(select);
		Log.i(TAG, "PTTUnlockScreemSetting change close  关闭");
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// Focus is read from the group's direct children and is null when no button is focused;
		// the screen closes either way.
		RadioButton rb = (RadioButton) group.getFocusedChild();
		if (rb != null)
			rb.setChecked(true);
		finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		RadioButton rb = (RadioButton) group.getFocusedChild();
		if (rb != null)
			rb.setChecked(true);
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

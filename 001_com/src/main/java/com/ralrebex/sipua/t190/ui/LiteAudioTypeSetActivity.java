/*
 * Lets the user pick one of two voiceprint attendance modes and stores the choice under the
 * "audio_attendance_type" preference. initData reads the stored value to preselect a radio button,
 * and the change listener then saves 0 or 1 on every later selection. The menu and confirm keys
 * check whichever button holds focus and close the screen.
 */
package com.ralrebex.sipua.t190.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.utils.SharedPreferencesUtils;

/**
 * 声纹考勤 考勤方式设置页面
 */
public class LiteAudioTypeSetActivity extends BasicInjectKeyEventActivity {
	private static final String TAG = "LiteSettingSleepActivity";
	private RadioGroup group;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.lite_audiotype_activity);
		setBasicTitle("声纹考勤方式");
		// initView must run before initData and before the listener is attached, since both use
		// the group field it fills.
		initView();
		initData();
		// Attached only after initData, so the preselection made there does not trigger a save of
		// the value just read.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.audio_type_setting_0:
					saveData(0);
					break;
				case R.id.audio_type_setting_1:
					saveData(1);
					break;

				default:
					break;
				}
			}
		});
		
	}
	/**初始化控件*/
	private void initView() {
		group = (RadioGroup) findViewById(R.id.attendance_type_setting_radioGroup);
		
	}
	/**初始化数据*/
	private void initData() {
		// Falls back to 1 when nothing is stored. A stored value other than 0 or 1 leaves no
		// button checked.
		int mode=(int)SharedPreferencesUtils.getParam(this, "audio_attendance_type", 1);
		if (mode==0) {
			group.check(R.id.audio_type_setting_0);
		}else if (mode==1) {
			group.check(R.id.audio_type_setting_1);
		}
	}

	private void saveData(int mode){
		SharedPreferencesUtils.setParam(SipUAApp.mContext, "audio_attendance_type", mode);
	}

	@Override
	public boolean isSupportDisplayMsg(){
		return false;
	}

	@Override
	protected boolean onMenuDown() {
		// Checking the focused button fires the change listener, so the mode is saved before
		// finish(). With no focused child, the stored value stays as it was.
		RadioButton chooseBtn = (RadioButton) group.getFocusedChild();
		if (chooseBtn != null) {
			chooseBtn.setChecked(true);
		}
		finish();
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		RadioButton chooseBtn = (RadioButton) group.getFocusedChild();
		if (chooseBtn != null) {
			chooseBtn.setChecked(true);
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

	@Override
	public int getContentViewId() {
		return 0;
	}

}

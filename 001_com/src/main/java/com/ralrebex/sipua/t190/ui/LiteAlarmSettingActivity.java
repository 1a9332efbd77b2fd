/*
 * Binds a two-button radio group to the stored alarm setting, 0 or 1. init selects the saved
 * choice first, and only then is the change listener attached, so loading the screen saves
 * nothing. Each later selection is written straight to AppSettings. Any stored value besides 0 or
 * 1 leaves neither button checked.
 */
package com.ralrebex.sipua.t190.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.util.AppSettings;

public class LiteAlarmSettingActivity extends BasicInjectKeyEventActivity {

	private static final String TAG = "LiteSettingSleepActivity";
	
	private RadioGroup group;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lite_alarm_setting_layout);
		setBasicTitle(R.string.setting_alarm);
		group = (RadioGroup) findViewById(R.id.alarm_setting_radioGroup);
		init();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// First button stores 0, second stores 1; other ids are ignored.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_alarm_setting_1:
					AppSettings.setAlarmSetting(0);
					break;
				case R.id.rbtn_alarm_setting_2:
					AppSettings.setAlarmSetting(1);
					break;
				default:
					break;
				}
			}
		});
	}

	 private void init() {  
		 int setting = AppSettings.getAlarmSetting();
		 if(setting == 0){
		 	group.check(R.id.rbtn_alarm_setting_1);
		 }else if(setting == 1){
		 	group.check(R.id.rbtn_alarm_setting_2);
		 }
	 }
}

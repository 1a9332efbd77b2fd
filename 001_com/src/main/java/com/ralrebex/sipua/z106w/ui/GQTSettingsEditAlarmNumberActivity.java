/*
 * Screen for editing the alarm number and choosing whether it is dialed as GMS or VoIP. initData
 * loads both values from SharedPreferencesUtil and checks the matching radio button. The radio
 * group listener then keeps munberType in step with the user's choice. Nothing is saved until the
 * menu confirm key, which writes both values and closes the screen.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicEditText;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

/**
 * <p>Title: GQTSettingsEditAlarmNumberActivity.java</p>
 * <p>Description: 报警号码编辑界面</p>
 */

public class GQTSettingsEditAlarmNumberActivity extends BasicActivity {

	private BasicEditText alarmPhonenumber;
	private RadioGroup phoneTypeGroup;
	/**
	 * True means the GMS button is checked; any other checked button means false.
	 */
	private boolean munberType = false;
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_edit_sos_activity);
		setBasicTitle(getResources().getString(R.string.edit_alarmnumber_settings));
		
		alarmPhonenumber = (BasicEditText) findViewById(R.id.z106w_edit_alarmnumber_edittext);
		phoneTypeGroup = (RadioGroup) findViewById(R.id.z106w_edit_alarmnumber_type);
		// Runs before the listener is attached, so checking the stored button here does not go
		// through onCheckedChanged.
		initData();
		
		hideInputMethodType();
		phoneTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				if(checkedId == R.id.z106w_edit_alarmnumber_type_gms){
					munberType = true;
				}else {
					munberType = false;
				}
			}
		});
		// the frame's left soft key reads OK, so the menu key saves (onMenuConfrimDown)
		showBootomLeftView(getResources().getString(R.string.ok));
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}
	
	/**
	 * 初始化数据源
	 */
	private void initData() {
		munberType = SharedPreferencesUtil.getAlarmNumberType();
		RadioButton typeButton = null;
		if (munberType) {
			typeButton = (RadioButton) findViewById(R.id.z106w_edit_alarmnumber_type_gms);
		} else {
			typeButton = (RadioButton) findViewById(R.id.z106w_edit_alarmnumber_type_voip);
		}
		typeButton.setChecked(true);
		String alarm = SharedPreferencesUtil.getAlarmNumber();
		alarmPhonenumber.setText(alarm);
		Log.i("GQTSettingsEditAlarmNumberActivity", "GQTSettingsEditAlarmNumberActivity alarmPhonenumber = " + alarmPhonenumber+ "munberType isGMS = " + munberType);
	}

	@Override
	protected boolean onConfrimDown() {
		return super.onConfrimDown();
	}
	
	@Override
	protected boolean onMenuConfrimDown() {
		// The number is saved as typed, with no validation, and the type is saved together with
		// it.
		SharedPreferencesUtil.setAlarmNumber(alarmPhonenumber.getText().toString());
		SharedPreferencesUtil.setAlarmNumberType(munberType);
		
		finish();
		return super.onMenuConfrimDown();
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
	
}

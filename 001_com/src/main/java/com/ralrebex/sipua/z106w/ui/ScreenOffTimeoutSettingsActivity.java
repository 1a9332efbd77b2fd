/*
 * A radio list of screen-off timeouts. itemids and times are parallel arrays, so a row's position
 * picks both its label and its length in seconds. On create, the current timeout in milliseconds
 * is mapped back to a row to check it; checking a row writes that row's seconds times 1000 to
 * SystemService.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.activity.RadioButtonItem;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicRadioGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class ScreenOffTimeoutSettingsActivity extends BasicRadioGroupActivity {
	int[] itemids = {R.string.z106w_lock_keyboard_30_sec,
					 R.string.z106w_lock_keyboard_1_min,
					 R.string.z106w_lock_keyboard_2_min,
					 R.string.z106w_lock_keyboard_5_min,
					 R.string.z106w_lock_keyboard_10_min,
					 R.string.z106w_lock_keyboard_bright
					};
	/**
	 * Seconds, index-aligned with itemids; the last entry is 86400 seconds, one day.
	 */
	int[] times = {30,60,120,300,600,3600*24};
	private List<RadioButtonItem> list;
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.z106w_settings_close_screen));
		int outtime = SystemService.getScreenOffTime();
		Log.i("ScreenOffTimeoutSettingsActivity","onActivityCreate#getScreenOffTime="+outtime);
		setLockKeyboardChecked(outtime);
		setBasicTitle(getResources().getString(R.string.z106w_settings_close_screen));
		showBootomLeftView(getString(R.string.ok));

	}
	
	/**
	 * Matches milliseconds against the times entries; 120000 checks row 2. Any unmatched value,
	 * and 0, leaves row 0 (30 seconds) checked.
	 */
	private void setLockKeyboardChecked(int value){
		int positon = 0;
		switch (value) {
		case 30 * 1000:
			positon = 0;
			break;
		case 60 * 1000:
			positon = 1;
			break;
		case 2 * 60 * 1000:
			positon = 2;
			break;
		case 5 * 60 * 1000:
			positon = 3;
			break;
		case 10 * 60 * 1000:
			positon = 4;
			break;
		case 3600 * 24 * 1000:
			positon = 5;
			break;
		case 0:
			break;
		}
		setChecked(positon);
	}

	

	@Override
	public List<RadioButtonItem> getAdapter() {
		list= new ArrayList<RadioButtonItem>();
		for (int i = 0; i < itemids.length; i++) {
			RadioButtonItem item = new RadioButtonItem(SipUAApp.getResString(itemids[i]),i);
			item.setTextSize(18);
			list.add(item);
		}
		return list;
	}

	@Override
	public void onRadioChecked(RadioButtonItem radioButtonItem) {
		int postion = radioButtonItem.getPostion();
		// Converts seconds to milliseconds; row 3 gives 300 * 1000 = 300000.
		int value = times[postion]*1000;
		Log.i("ScreenOffTimeoutSettingsActivity","onActivityCreate#setScreenOffTime="+value);
		SystemService.setScreenOffTime(value);
	}

	
}

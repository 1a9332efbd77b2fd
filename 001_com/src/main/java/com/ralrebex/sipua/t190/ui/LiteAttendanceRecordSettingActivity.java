/*
 * Edits how many attendance records are kept, stored as the string attendance_max_num in the
 * preferences file that the check-in screen reads. The field starts with the saved value ("50" by
 * default), and the value is checked and saved when the back key is pressed. On devices that
 * support a custom input method, pressing the centre key in the field launches that input method,
 * and its result is copied back into the field.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;

public class LiteAttendanceRecordSettingActivity extends BasicInjectKeyEventActivity
{

	private EditText attendance_set_num_edt;
	private SharedPreferences sharedPreferences;
	String preMaxNum; // 最大的保存条数

	@Override
	public void onActivityCreate(Bundle bundle)
	{
		setContentView(R.layout.lite_attendance_record_setting_layout);
		setBasicTitle(R.string.checking_save);
		attendance_set_num_edt = (EditText) findViewById(R.id.attendance_set_num_edt);
		sharedPreferences = this.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		// 查看当前存储的最大的记录
		preMaxNum = sharedPreferences.getString("attendance_max_num", "50");
		Log.e("AttendanceDebug", "preMaxNum==" + preMaxNum);
		attendance_set_num_edt.setText(preMaxNum);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			String edt = attendance_set_num_edt.getText().toString();
			String num;
			// An empty field falls back to the saved value, so saving it again changes nothing.
			if (edt.equals("") || edt == null)
			{
				num = preMaxNum;
			}
			else
			{
				num = attendance_set_num_edt.getText().toString();
			}
			int intnum;
			try
			{
				intnum = Integer.parseInt(num);
			}
			catch (NumberFormatException e)
			{
				intnum = 0;
			}
			// Values above 50, and 0, which also covers non-numeric text, keep preMaxNum. For
			// example, "30" is stored as typed, while "80" and "abc" leave the old value in place.
			if (intnum > 50 || intnum == 0)
			{
				sharedPreferences.edit().putString("attendance_max_num", preMaxNum).commit();
			}
			else
			{
				sharedPreferences.edit().putString("attendance_max_num", num).commit();
			}
		}
		// Calling super after the save keeps the normal back-key handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// 170 matches the request code that sendIntent uses.
			case 170:
				if (data != null)
				{
					String input = data.getStringExtra("input results");
					attendance_set_num_edt.setText(input);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onHiddenSoftInput(KeyEvent keyEvent)
	{
		super.onHiddenSoftInput(keyEvent);
		Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s", keyEvent.toString());
		if (keyEvent != null)
		{
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && attendance_set_num_edt.isFocused())
			{
				sendIntent();
			}
		}
	}

	private void sendIntent()
	{
		if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod())
		{
			Logger.info("inputMethod", "===sendIntent===");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			ComponentName name = new ComponentName("cc.unipro.nasim", "cc.unipro.nasim.Main");
			intent.setComponent(name);
			try
			{
				startActivityForResult(intent, 170);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}

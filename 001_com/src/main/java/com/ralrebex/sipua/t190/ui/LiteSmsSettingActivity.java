/*
 * Lets the user view and change the maximum SMS count, which is stored as a string under
 * "maxnum_sms" in the app's private shared preferences. The stored value fills the edit field on
 * create and is validated and written back when Back is pressed. While the field has focus,
 * DPAD_CENTER can open an external input activity with request code 170, and its result text
 * replaces the field. A receiver registered in onActivityCreate and removed in onActivityDestroy
 * closes the screen on the cancel or power-up broadcasts.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;

/**
 * 
 * @category sms max number setting
 */

public class LiteSmsSettingActivity extends BasicInjectKeyEventActivity {
	private EditText sms_edt;
	private SharedPreferences sharedPreferences;
	/**
	 * Last saved value, or "50" when none exists; it is also the fallback when the user's entry is
	 * empty or rejected.
	 */
	String preMaxNum;
     private IntentFilter mFilter;

	@Override
	public void onActivityCreate(Bundle bundle) {
		setContentView(R.layout.lite_sms_setting_layout);
		setBasicTitle(R.string.setting_sms);
		mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.cancel");
       mFilter.addAction("flyscale.hotkey.power.up");
       registerReceiver(recv, mFilter);
		sms_edt = (EditText) findViewById(R.id.sms_set_num_edt);
		// init sharedPrefer
		sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		// The default "50" matches the upper bound enforced on Back.
		preMaxNum = sharedPreferences.getString("maxnum_sms", "50");
		sms_edt.setText(preMaxNum);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String num;
			// An empty field keeps the previous value instead of parsing an empty string.
			if(sms_edt.getText().toString().equals("")||sms_edt.getText().toString()==null){
				num=preMaxNum;
			}else{
				num = sms_edt.getText().toString();
			}
			int intnum = Integer.parseInt(num);
			// Out-of-range entries restore the earlier value: "75" or "0" saves preMaxNum again,
			// while "30" is saved as "30".
			if (intnum > 50 || intnum == 0) {
				sharedPreferences.edit().putString("maxnum_sms", preMaxNum)
						.commit();
			} else {
				sharedPreferences.edit().putString("maxnum_sms", num).commit();
			}
			break;
		}
		// Runs after the save so the base class still gets the Back key once the value is stored.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityDestroy() {
		unregisterReceiver(recv);
	}

	private BroadcastReceiver recv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		        if(("android.intent.action.cancel").equals(intent.getAction()) || ("flyscale.hotkey.power.up").equals(intent.getAction())){
		        	finish();
		        }
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 170 matches the request code used in sendIntent; the "input results" extra replaces
		// whatever was typed.
		case 170:
			if (data != null) {
				String string = data.getStringExtra("input results");
				sms_edt.setText(string);
			}
			break;
		}
	}
	
	@Override
	public void onHiddenSoftInput(KeyEvent keyEvent) {
		super.onHiddenSoftInput(keyEvent);
		Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s", keyEvent.toString());
		if(keyEvent != null) {
			// Only a centre-key press while the count field is focused opens the external input
			// screen.
			if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				if(sms_edt.isFocused()) {
					sendIntent();
				}
			}
		}
	}
	
	private void sendIntent() {
		// Devices without custom input-method support skip the launch, so the user edits with the
		// normal keyboard.
		boolean supportSendCustomInputMethod = ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod();
		if(supportSendCustomInputMethod) {
			Logger.info("inputMethod", "===sendIntent===");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(
					"cc.unipro.nasim",
					"cc.unipro.nasim.Main"));
			// A failed launch is only printed, and the field keeps its current text.
			try {
				startActivityForResult(intent, 170);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Lets the user choose one of three coordinate systems, stored as "1", "2" or "3" under
 * DeviceInfo.COORDINATE_SELECTION through SettingsDataUtil. On create it reads the stored value,
 * or its default, and checks the matching radio button. Every later change of the checked button
 * writes the new code back in onCheckedChanged. The menu key also saves the focused button's code
 * and then closes the screen. A receiver for cancel and power-up-key broadcasts closes the screen,
 * but only while it is the top activity of the running task.
 */
package com.ralrebex.sipua.lite.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class LiteCoordinateSettingActivity extends BasicInjectKeyEventActivity implements
View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "LiteIntercomCallSettingActivity";
	private RadioButton gqt_coordinat_baidu;
	private RadioButton gqt_coordinat_gaode;
	private RadioButton gqt_coordinat_ns;
	private RadioGroup z106w_coordinat_setting;
	private Context mContext;
	private IntentFilter mFilter;
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		this.setContentView(R.layout.lite_coordinatel_setting);
		this.setBasicTitle(this.getResources().getString(
				R.string.setting_coordinate_system_setup));
		mContext = this;
		this.z106w_coordinat_setting = (RadioGroup) this.findViewById(R.id.z106w_coordinat_setting);
		this.gqt_coordinat_baidu = (RadioButton) this.findViewById(R.id.gqt_coordinat_baidu);
		this.gqt_coordinat_gaode = (RadioButton) this.findViewById(R.id.gqt_coordinat_gaode);
		this.gqt_coordinat_ns = (RadioButton) this.findViewById(R.id.gqt_coordinat_ns);
		
		// The listener is attached before the stored value is applied, so the setChecked call
		// below fires onCheckedChanged and writes the same code back.
		z106w_coordinat_setting.setOnCheckedChangeListener(this);
		String flag = SettingsDataUtil
				.getStringGQTSetting(SipUAApp.mContext,
						DeviceInfo.COORDINATE_SELECTION,DeviceInfo.COORDINATE_SELECTION_DEFAULT);
		// A stored value other than "1", "2" or "3" leaves every button unchecked and writes
		// nothing.
		if (flag.equals("1")) {
			gqt_coordinat_baidu.setChecked(true);
		}else if(flag.equals("2")) {
			gqt_coordinat_gaode.setChecked(true);
		}else if(flag.equals("3")) {
			gqt_coordinat_ns.setChecked(true);
		}
		
		mFilter  = new IntentFilter();
		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up"); 
		registerReceiver(recv, mFilter);
	}
	
	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())) {
				// Reads the class name of the top activity of the most recent running task.
				String topActivityName = ((ActivityManager) SipUAApp.mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
				// Only close when this screen is in the foreground
				if("com.ralrebex.sipua.lite.ui.LiteCoordinateSettingActivity".equals(topActivityName)) {
					finish();
				}
				
			}
		}
	};

	public void onClick(View v) {
		if (NoDoubleClickUtils.isDoubleClick()) {
			return;
		} 
	}

	@Override
	protected boolean onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");
		View mFocusView = this.getCurrentFocus();
		if(mFocusView != null) {
			// Saving happens only when a view has focus; with none, the menu key just closes the
			// screen and the stored value stays as it was.
			setOkOption(mFocusView);
		}
		finish();
		return true;
	}
	
	/**
	 * Checking the button already fires onCheckedChanged, which stores the code; the explicit
	 * commit then writes the same code again. A focused view with any other id saves nothing.
	 */
	private void setOkOption(View view) {
		switch (view.getId()) {
		case R.id.gqt_coordinat_baidu:
			RadioButton gqt_coordinat_baidu = (RadioButton) findViewById(R.id.gqt_coordinat_baidu);
			gqt_coordinat_baidu.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext,
					DeviceInfo.COORDINATE_SELECTION, "1");
			
			break;
		case R.id.gqt_coordinat_gaode:
			RadioButton gqt_coordinat_gaode = (RadioButton) findViewById(R.id.gqt_coordinat_gaode);
			gqt_coordinat_gaode.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext,
					DeviceInfo.COORDINATE_SELECTION, "2");
	        break;
		case R.id.gqt_coordinat_ns:
			RadioButton gqt_coordinat_ns = (RadioButton) findViewById(R.id.gqt_coordinat_ns);
			gqt_coordinat_ns.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext,
					DeviceInfo.COORDINATE_SELECTION, "3");
	        break;
		}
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
		// Balances the registerReceiver call in onActivityCreate.
		if(recv != null) {
			unregisterReceiver(recv);
		}
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.z106w_coordinat_setting:
			String amrRate = "";
			if (checkedId == R.id.gqt_coordinat_baidu) {
				amrRate = "1";
			} else if (checkedId == R.id.gqt_coordinat_gaode) {
				amrRate = "2";
			} else if (checkedId == R.id.gqt_coordinat_ns){
				amrRate = "3";
			}
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext,
					DeviceInfo.COORDINATE_SELECTION, amrRate);
			break;
		}
	}
}

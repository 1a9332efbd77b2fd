/*
 * Lets the user edit the integer GQT setting "regtime_expires", loaded with 1800 as the default.
 * Both confirm keys run the same check. An empty field or a value under 60 shows a toast and keeps
 * the screen open, while 60 or more is committed and the screen closes.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class GQTRegisterIntervalSettingActivity extends BasicActivity {

	private EditText mBasicEditText;
	private final static String TAG = "GQTRegisterIntervalSettingActivity";
	private Context mContext;
    @Override  
    public int getContentViewId() {
        return 0;
    }

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
	    Logger.debug(TAG, "onActivityCreate()");
	    
		setContentView(R.layout.z106w_gqt_register_interval_setting);
			// mContext is this activity, kept for the SettingsDataUtil and Toast calls in the
			// confirm handlers.
			mContext = this;
			//默认标题
			setBasicTitle(getResources().getString(R.string.setting_register));
			//ok键
			showBootomLeftView(getString(R.string.ok));
	
			mBasicEditText = (EditText)findViewById(R.id.z106w_gqt_register_interval);
			int currentInterval = SettingsDataUtil.getIntGQTSetting(mContext, "regtime_expires", 1800);
			mBasicEditText.setText(""+currentInterval);
			// Focus goes to the field so the number can be typed at once.
			mBasicEditText.requestFocus();
			//设置版本
			String strDisplayMsg = SettingsDataUtil.getGQTVersion(mContext);
			if (strDisplayMsg==null || strDisplayMsg.equals("")) {
				setDisplayMsg("");
			}else {
				setDisplayMsg(strDisplayMsg);
			}
	
	}
	
	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}
	
	@Override
	protected boolean onConfrimDown() {
		String stringRegisterInterval = mBasicEditText.getText().toString();
		// Empty input gets its own message, separate from the too-small message below.
		if (!TextUtils.isEmpty(stringRegisterInterval)) {
			int intRegisterInterval = Integer.parseInt(stringRegisterInterval);
			// 60 is the smallest accepted value: "59" shows setting_register_notify and stays,
			// while "60" or "1800" is committed and finish() closes the screen.
			if (intRegisterInterval>=60) {
				SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "regtime_expires", intRegisterInterval);
				finish();
			}else {
				Toast.makeText(mContext, R.string.setting_register_notify, Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(mContext, R.string.z106w_gqt_setting_register_notify, Toast.LENGTH_SHORT).show();
		}
		
		// True is returned even when the toast path keeps the screen open, so the key counts as
		// handled either way.
		return true;
	}
	@Override
	protected boolean onMenuConfrimDown() {

		// Same steps as onConfrimDown, so any change to the accepted range must be made in both
		// handlers.
		String stringRegisterInterval = mBasicEditText.getText().toString();
		if (!TextUtils.isEmpty(stringRegisterInterval)) {
			int intRegisterInterval = Integer.parseInt(stringRegisterInterval);
			if (intRegisterInterval>=60) {
				SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "regtime_expires", intRegisterInterval);
				finish();
			}else {
				Toast.makeText(mContext, R.string.setting_register_notify, Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(mContext, R.string.z106w_gqt_setting_register_notify, Toast.LENGTH_SHORT).show();
		}
		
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

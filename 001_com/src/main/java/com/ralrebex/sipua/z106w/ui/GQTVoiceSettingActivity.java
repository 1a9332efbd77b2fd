/*
 * Acts as a menu for five voice-call settings. Each row opens GQTSettingsDetailActivity with a
 * "type" extra: 0 to 3 for AMR rate, ptime, mute detection and AEC, and 22 for jitter. Touch
 * clicks and the menu-confirm key both pass through the NoDoubleClickUtils gate before
 * handClickEvent maps the view id to a type. The title line shows the stored version string, or an
 * empty string when none is stored.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class GQTVoiceSettingActivity extends BasicActivity implements View.OnClickListener
{
	private static final String TAG = "GQTVoiceSettingActivity";
	
	private TextView AMRRateSetting;
	private TextView AECSetting;
	private TextView muteDetectionSetting;
	private TextView PTIMESetting;
	private TextView PTTJITTERSetting;
	@Override
	public void onActivityCreate(Bundle savedInstanceState)
	{
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_gqt_voice_setting);
		
		setBasicTitle(getResources().getString(R.string.setting_voice_call));
		String version = SettingsDataUtil.getGQTVersion(this);
		if(version != null && !version.equals("")){
			setDisplayMsg(version);
		}else{
			setDisplayMsg("");
		}

		showBootomLeftView(getString(R.string.ok));
		
		// The field names do not match the layout ids in every case, for example AMRRateSetting is
		// bound to gqt_arm_rate; go by the ids when editing.
		AMRRateSetting = (TextView) findViewById(R.id.gqt_arm_rate);
		PTIMESetting = (TextView) findViewById(R.id.gqt_ptime);
		muteDetectionSetting = (TextView) findViewById(R.id.gqt_mute_detection);
		AECSetting = (TextView) findViewById(R.id.gqt_aec);
		PTTJITTERSetting = (TextView) findViewById(R.id.gqt_jitter);
		
		AMRRateSetting.setOnClickListener(this);
		PTIMESetting.setOnClickListener(this);
		muteDetectionSetting.setOnClickListener(this);
		AECSetting.setOnClickListener(this);
		PTTJITTERSetting.setOnClickListener(this);	
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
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
	public void onClick(View v) {
		// A click that NoDoubleClickUtils reports as a repeat is dropped, so a quick double tap
		// opens at most one detail screen.
		if(!NoDoubleClickUtils.isDoubleClick()){
			handClickEvent(v);
		}
	}

	@Override
    protected boolean onMenuConfrimDown() {
        Logger.debug(TAG,"onMenuConfrimDown()");
        // With no focused view the key falls back to the AMR rate row, so the confirm key still
        // opens a screen. If focus sits on a view whose id is not in handClickEvent's switch,
        // nothing happens.
        View mFocusView = getCurrentFocus();
        if(mFocusView == null){
            mFocusView = AMRRateSetting;
        }
        if(!NoDoubleClickUtils.isDoubleClick()){
            handClickEvent(mFocusView);
        }
        // Returns true even when nothing was opened, so the key press counts as handled either
        // way.
        return true;
    }

	private void handClickEvent(View v){
		// the number is the settings detail type shown by GQTSettingsDetailActivity
		switch (v.getId()){
			case R.id.gqt_arm_rate:
				startIntent(0);
				break;
			case R.id.gqt_ptime:
				startIntent(1);
				break;
			case R.id.gqt_mute_detection:
				startIntent(2);
				break;
			case R.id.gqt_aec:
				startIntent(3);
				break;
			case R.id.gqt_jitter:
				// Jitter uses type 22, not 4: types 4 to 7 are already used by the video settings
				// screen.
				startIntent(22);
				break;
		}
	}
	
	/**
	 * Same launcher as in the video settings screen: a new detail activity on each accepted click,
	 * with no result expected.
	 */
	private void startIntent(int tag){
		Intent in = new Intent(this,GQTSettingsDetailActivity.class);
		in.putExtra("type", tag);
		startActivity(in);
	}
}

/*
 * Acts as a menu for four video-call settings. Each row is a TextView whose click opens
 * GQTSettingsDetailActivity with an integer "type" extra. The rows use types 4 to 7, in the order
 * camera direction, screen direction, color correction, resolution. The activity itself stores
 * nothing; the other lifecycle callbacks only log.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;

public class GQTVideoSettingActivity extends BasicActivity implements View.OnClickListener
{
	
	private static final String TAG = "GQTVideoSettingActivity";
	
	private TextView cameraDirectionSetting;
	private TextView screenDirectionSetting;
	private TextView colorCorrectionSetting;
	private TextView cameraResolutionSetting;
	
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState)
	{
		Zed3Log.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_gqt_video_setting);
		setBasicTitle(getResources().getString(R.string.setting_video_call));
		cameraDirectionSetting =(TextView) findViewById(R.id.gqt_camera_direction);
		screenDirectionSetting =(TextView) findViewById(R.id.gqt_screen_direction);
		colorCorrectionSetting = (TextView) findViewById(R.id.gqt_color_correction);	
		cameraResolutionSetting = (TextView) findViewById(R.id.gqt_camera_resolution);
		
		// All four rows share this activity as their listener, and onClick tells them apart by
		// view id.
		cameraDirectionSetting.setOnClickListener(this);
		screenDirectionSetting.setOnClickListener(this);
		colorCorrectionSetting.setOnClickListener(this);
		cameraResolutionSetting.setOnClickListener(this);

	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityStart() {
		Zed3Log.debug(TAG, "onActivityStart()");
		
	}

	@Override
	public void onActivityPause() {
		Zed3Log.debug(TAG, "onActivityPause()");
		
	}

	@Override
	public void onActivityStop() {
		Zed3Log.debug(TAG, "onActivityStop()");
		
	}

	@Override
	public void onActivityResume() {
		Zed3Log.debug(TAG, "onActivityResume()");
		
	}

	@Override
	public void onActivityDestroy() {
		Zed3Log.debug(TAG, "onActivityDestory()");
		
	}

	@Override
	public void onClick(View v) {
		// the number is the settings detail type shown by GQTSettingsDetailActivity
		switch (v.getId()){
			// A click on any view id not listed falls out of the switch, so no screen opens.
			case R.id.gqt_camera_direction:
				startIntent(4);
				break;
			case R.id.gqt_screen_direction:
				startIntent(5);
				break;
			case R.id.gqt_color_correction:
				startIntent(6);
				break;			
			case R.id.gqt_camera_resolution:
				startIntent(7);
				break;
		}
	}

	/**
	 * Starts a fresh detail activity on every click with no request code, so no result comes back
	 * here. Clicks are not debounced on this screen, so two quick taps can open two detail
	 * screens.
	 */
	private void startIntent(int tag){
		Intent in = new Intent(this,GQTSettingsDetailActivity.class);
		in.putExtra("type", tag);
		startActivity(in);
	}
}

/*
 * Shows a two-entry settings menu and opens a follow-up settings screen for whichever entry is
 * clicked or confirmed. Touch clicks arrive through onClick, and the menu-confirm key arrives
 * through onMenuConfrimDown. Both pass the double-click guard before reaching handClickEvent.
 * handClickEvent maps the view id to a target activity and hands a title and type to the private
 * startActivity helper, which sends them as Intent extras.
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

public class GQTSecretSettingActivity extends BasicActivity implements View.OnClickListener{

	private static final String TAG = "GQTSecretSettingActivity";
	private TextView gqt_feature_set;
	private TextView gqt_camera_set;
	@Override
	public int getContentViewId() {		
		return 0;
	}
	
	
	
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_gqt_secret_setting);
		setBasicTitle(getResources().getString(R.string.gqt_setting_type1_secret));
		showBootomLeftView(getString(R.string.ok));
		gqt_feature_set= (TextView)findViewById(R.id.gqt_feature_set);
		gqt_camera_set  = (TextView)findViewById(R.id.gqt_camera_set);
		gqt_feature_set.setOnClickListener(this);
		gqt_camera_set.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		// NoDoubleClickUtils.isDoubleClick is checked before dispatch, so a second tap that it
		// flags as a repeat opens nothing.
		if(!NoDoubleClickUtils.isDoubleClick()){
			handClickEvent(v);
		}
	}
	
	@Override
    protected boolean onMenuConfrimDown(){
    	Logger.debug(TAG, "onMenuConfrimDown()");
    	View mFocusView = this.getCurrentFocus();
    	// When no view has focus (for example, right after the screen opens), the confirm key acts
    	// as if the feature entry had been chosen.
    	if(mFocusView ==null){
    		mFocusView = gqt_feature_set;
    	}
    	if(!NoDoubleClickUtils.isDoubleClick()){
			handClickEvent(mFocusView);
		}
    	return true;
    }
	
	private void handClickEvent(View v){
		switch (v.getId()){
		  case R.id.gqt_feature_set:
			  // GQTSettingControlActiviy reads type 2 as the encrypted-video on/off choice and
			  // stores it through SharedPreferencesUtil.setSecertVideo.
			  startActivity(getString(R.string.gqt_setting_type1_secret), 2, GQTSettingControlActiviy.class);
			  break;
		  case R.id.gqt_camera_set:
			  startActivity("", 0, GQTSecretCameraSettingActivity.class);
			  break;
		}
	}
	
	/**
	 * Overloads Activity.startActivity. The extras "title" and "type" are the keys
	 * GQTSettingControlActiviy reads back with getStringExtra and getIntExtra.
	 */
	private void startActivity(String title,int type,Class<?> cls){
		Intent intent=new Intent(GQTSecretSettingActivity.this,cls);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
}

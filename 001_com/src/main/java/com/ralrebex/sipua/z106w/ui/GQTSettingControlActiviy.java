/*
 * A reusable on/off screen whose meaning depends on the "type" Intent extra. Type 1 chooses
 * platform version "3.2" or "3.4", and type 2 toggles encrypted video. onActivityCreate reads the
 * extras, and init labels the two buttons and checks the one matching the stored value. After
 * that, every selection change is written at once by saveData. The confirm key checks the focused
 * button and closes the screen.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

public class GQTSettingControlActiviy  extends BasicActivity {
	
	private static final String TAG = "GQTSettingControlActiviy";
	private RadioGroup  group;
	private RadioButton open;
	private RadioButton close;
	String title;
	/**
	 * Defaults to 0 when the extra is absent, and neither init nor saveData handles 0. With type 0
	 * both buttons keep their layout text, start unchecked, and selecting one saves nothing.
	 */
	int type;

	@Override
	public int getContentViewId() {		
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_flashlight_activity);
		title=getIntent().getStringExtra("title");
		type=getIntent().getIntExtra("type", 0);
		setBasicTitle(title);
		showBootomLeftView(getString(R.string.ok));
		group=(RadioGroup) findViewById(R.id.z106w_flashlight_radioGroup1);
		open=(RadioButton)findViewById(R.id.open);
		close=(RadioButton)findViewById(R.id.close);
		RadioButton rb_camera=(RadioButton) findViewById(R.id.rb_camera);
		rb_camera.setVisibility(View.GONE);
		// init runs before the listener is attached, so the initial check does not rewrite the
		// stored setting.
		init();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				saveData(checkedId);
			}
		});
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
	
	private void init(){
		switch (type) {
		case 1:
		    open.setText(getString(R.string.gqt_setting_type1_3_2));
		    close.setText(getString(R.string.gqt_setting_type1_3_4));		    
		    // Any stored version other than exactly "3.2" shows the close ("3.4") option as
		    // selected.
		    if(SharedPreferencesUtil.getPlatformVersion().equals("3.2")){
		    	open.setChecked(true);
		    }else{
		    	close.setChecked(true);
		    }
		    break;
        case 2: // 加密视频
        	open.setText(getString(R.string.z106w_gqt_setting_open));
		    close.setText(getString(R.string.z106w_gqt_setting_close));
		    if(SharedPreferencesUtil.getSecertVideo()){
		    	open.setChecked(true);
		    }else{
		    	close.setChecked(true);
		    }
		    break;
		}
	}
	
	/**
	 * Only the open and close ids are acted on. Any other checked id leaves the preferences
	 * unchanged.
	 */
	private void saveData(int checkedId){
		switch (type) {
		case 1:
			if (checkedId == R.id.open) {
				SharedPreferencesUtil.setPlatformVersion("3.2");
			} else if (checkedId == R.id.close) {
				SharedPreferencesUtil.setPlatformVersion("3.4");
			}
			break;
        case 2:
        	if (checkedId == R.id.open) {
				SharedPreferencesUtil.setSecertVideo(true);
			} else if (checkedId == R.id.close) {
				SharedPreferencesUtil.setSecertVideo(false);
			}
		    break;
		}
	}
	
	@Override
	public boolean isSupportDisplayMsg(){
		return false;
	}
	
	@Override
    protected boolean onMenuConfrimDown(){
    	RadioButton focusBtn=(RadioButton)group.getFocusedChild();
    	if(focusBtn!=null){
    		// Checking the focused button fires the listener only if the selection changes. Either
    		// way the stored value is already current, and finish closes the screen.
    		focusBtn.setChecked(true);
    	}
    	finish();
    	return true;
    }
}

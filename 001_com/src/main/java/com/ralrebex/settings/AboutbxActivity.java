/*
 * Shows a fixed about screen: it makes the status bar translucent and reloads the saved skin into
 * DeviceInfo.CONFIG_SKIN_TYPE, and for skin 0 it switches the status bar to light mode; tapping
 * the back_a row finishes the activity.
 */
package com.ralrebex.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class AboutbxActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout back_a;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_bx_info);
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences mypre = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		// A missing skinId key falls back to 0, which selects light status bar mode below.
		DeviceInfo.CONFIG_SKIN_TYPE = mypre.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		if(DeviceInfo.CONFIG_SKIN_TYPE==0){
			StatusBarUtils.StatusBarLightMode(this);
		}
		back_a = (LinearLayout) findViewById(R.id.back_a);
		back_a.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_a:
			finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

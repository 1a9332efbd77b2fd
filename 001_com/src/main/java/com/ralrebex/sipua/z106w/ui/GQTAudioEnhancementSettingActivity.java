/*
 * Shows the audio enhancement menu, with one entry for single calls and entries for group calls,
 * and opens the matching detail screen when an entry is tapped or confirmed with the menu key.
 * Touch clicks and the menu-confirm key both go through the same double-click filter before
 * reaching handClickEvent. handClickEvent maps the view id to a target activity. The two
 * group-call entries open the same activity and differ only in the boolean "isRX" extra.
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

public class GQTAudioEnhancementSettingActivity extends BasicActivity implements View.OnClickListener{

	private static final String TAG = "GQTVoiceSettingActivity";
	private TextView singlecallSetting;
	private TextView groupcallSetting,groupcallSettingRX;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG,"onActivityCreate()");
		setContentView(R.layout.z106w_gqt_audio_enhancement_setting);
		setBasicTitle(getResources().getString(R.string.z106w_settings_audio_enhancement));
		// The version text is shown only when it is non-empty; a null or empty value clears the
		// display message.
		String displayMsg = SettingsDataUtil.getGQTVersion(this); 
		if (displayMsg != null && !displayMsg.equals("")) {
			setDisplayMsg(displayMsg);
		}else {
			setDisplayMsg("");
		}
		showBootomLeftView(getString(R.string.ok));
		singlecallSetting = (TextView) findViewById(R.id.z106w_settings_single_call);
		groupcallSetting = (TextView) findViewById(R.id.z106w_settings_group_call);
		groupcallSettingRX = (TextView) findViewById(R.id.z106w_settings_group_call_rx);	
		groupcallSetting.setText("发端VAD等级");
		// The transmit-side group-call entry is hidden with GONE, so only the single-call and
		// receive-side entries can be tapped or focused, although its label and listener are still
		// set.
		groupcallSetting.setVisibility(View.GONE);
		singlecallSetting.setOnClickListener(this);
		groupcallSetting.setOnClickListener(this);
		groupcallSettingRX.setOnClickListener(this);
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		// NoDoubleClickUtils drops a press that it judges to be a repeat, so a quick double tap
		// opens only one screen.
		if(!NoDoubleClickUtils.isDoubleClick()){
			handClickEvent(v);
		}
	}

	@Override
	protected boolean onMenuConfrimDown() {
		Logger.debug(TAG,"onMenuConfrimDown()");
		View view=getCurrentFocus();
		// With nothing focused, the confirm key acts as if the single-call entry had been chosen.
		if(view==null)
			view=singlecallSetting;
		if(!NoDoubleClickUtils.isDoubleClick()){
			handClickEvent(view);
		}
		// Returns true even when the press was filtered out, so the key always counts as handled.
		return true;
	}

	private void handClickEvent(View v) {
		// Any other id, such as a focused view that is none of the three entries, falls to default
		// and starts nothing.
		switch (v.getId()) {
		case R.id.z106w_settings_single_call:
			 startIntent(SingleCallAudioEnhancementSettingsActivity.class);
			break;
		case R.id.z106w_settings_group_call:
			Intent intent = new Intent(this, GroupCallAudioEnhancementSettingsActivity.class);
       	    // false marks the transmit side; the receive-side entry below passes true to the same
       	    // activity.
       	    intent.putExtra("isRX", false);
       	    startActivity(intent);
			break;
		case R.id.z106w_settings_group_call_rx:
			Intent intentRX = new Intent(this, GroupCallAudioEnhancementSettingsActivity.class);
			intentRX.putExtra("isRX", true);
       	    startActivity(intentRX);
			break;

		default:
			break;
		}
	}

	private void startIntent(Class clasz) {
		Intent intent = new Intent(this, clasz);
		startActivity(intent);
	}

	@Override
	public void onActivityStart() {
		Logger.debug(TAG,"onActivityStart()");

	}

	@Override
	public void onActivityPause() {
		Logger.debug(TAG,"onActivityPause()");

	}

	@Override
	public void onActivityStop() {
		Logger.debug(TAG,"onActivityStop()");

	}

	@Override
	public void onActivityResume() {
		Logger.debug(TAG,"onActivityResume()");

	}

	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG,"onActivityDestory()");

	}

}

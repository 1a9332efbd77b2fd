/*
 * Shows a menu of four intercom-call entries (high, same, low level and auto). Picking one opens
 * GQTSettingsDetailActivity with an integer "type" extra from 8 to 11. Touch clicks and the
 * hardware confirm key both pass a debounce check in NoDoubleClickUtils and then share
 * handClickEvent. The confirm key acts on whichever view has focus. The header message holds the
 * GQT version from SettingsDataUtil, and the lifecycle callbacks only log.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

public class GQTIntercomCallSettingActivity extends BasicActivity implements
		View.OnClickListener {

	private final static String TAG = "GQTIntercomCallSettingActivity";
	/**
	 * Entries are looked up in onActivityCreate and stay null until then; they are used as click
	 * sources and as the focus fallback.
	 */
	private TextView highLevelSetting, sameLevelSetting, lowLevelSetting;
	private LinearLayout autoSetting;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");

		setContentView(R.layout.z106w_gqt_intercom_call_setting);

		setBasicTitle(this.getResources().getString(
				R.string.setting_intercom_call));

		// A null or empty version both lead to an empty display message.
		String phoneVersion = SettingsDataUtil.getGQTVersion(this);
		if (phoneVersion != null && !phoneVersion.equals("")) {
			this.setDisplayMsg(phoneVersion);
		} else {
			this.setDisplayMsg("");
		}

		this.showBootomLeftView(getString(R.string.ok));

		highLevelSetting = (TextView) findViewById(R.id.gqt_intercom_high);
		sameLevelSetting = (TextView) findViewById(R.id.gqt_intercom_same);
		lowLevelSetting = (TextView) findViewById(R.id.gqt_intercom_low);
		autoSetting = (LinearLayout) findViewById(R.id.gqt_intercom_auto);
		// All four entries send their clicks to this activity's onClick.
		highLevelSetting.setOnClickListener(this);
		sameLevelSetting.setOnClickListener(this);
		lowLevelSetting.setOnClickListener(this);
		autoSetting.setOnClickListener(this);
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// A tap arriving too soon after the previous one is dropped before any screen is opened.
		if (NoDoubleClickUtils.isDoubleClick()) {
			return;
		}
		handClickEvent(view);
	}

	@Override
	protected boolean onMenuConfrimDown() {
		Logger.debug(TAG, "onMenuDown()");
		// With nothing focused, the high-level entry is used, so the confirm key always opens some
		// detail screen unless it is debounced.
		View mFocusView = getCurrentFocus();
        if(mFocusView==null){
        	mFocusView = highLevelSetting;
        }
		// The key is reported as handled even when the press is debounced, so it is not passed on.
		if (NoDoubleClickUtils.isDoubleClick()) {
			return true;
		}
		handClickEvent(mFocusView);
		return true;
	}

	private void handClickEvent(View view) {
		// Each view id maps to a fixed type: high 8, same 9, low 10, auto 11. Any other focused
		// view matches no case and nothing happens.
		switch (view.getId()) {
		case R.id.gqt_intercom_high:
			startIntent(8);
			break;
		case R.id.gqt_intercom_same:
			startIntent(9);
			break;
		case R.id.gqt_intercom_low:
			startIntent(10);
			break;
		case R.id.gqt_intercom_auto:
			startIntent(11);
			break;
		default:
			break;
		}
	}

	// Opens the detail settings screen for the given setting type
	private void startIntent(int type) {
		Intent intent = new Intent(this, GQTSettingsDetailActivity.class);
		intent.putExtra("type", type);
		this.startActivity(intent);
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

/*
 * Shows a GPS settings menu whose entries open further screens. Taps and the menu key both go
 * through one debounced handler. Four entries open LiteGPSSettingsDetailActivity with an int
 * "type" extra from 18 to 21, and the upload interval entry opens LiteGPSUploadIntervalSetting.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;

public class LiteGPSSettingActivity extends BasicInjectKeyEventActivity implements View.OnClickListener {

	private static final String TAG = "LiteGPSSettingActivity";
	private TextView gps_snr;
	private TextView gps_count;
	private TextView gps_network_positioning;
	private TextView gps_positionai_accuracy;
	private TextView gps_position_upload_interval;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		this.setContentView(R.layout.lite_gps_setting);
		this.setBasicTitle(getResources().getString(R.string.z106w_settings_gps));
		this.gps_snr = (TextView) findViewById(R.id.gps_snr);
		this.gps_count = (TextView) findViewById(R.id.gps_count);
		this.gps_network_positioning = (TextView) findViewById(R.id.gps_network_positioning);
		this.gps_positionai_accuracy = (TextView) findViewById(R.id.gps_positionai_accuracy);
		this.gps_position_upload_interval = (TextView) findViewById(R.id.gps_position_upload_interval);

		// The upload interval entry is only shown in "vt" builds
		if (!"release".equals("vt")) {
			gps_position_upload_interval.setVisibility(View.GONE);
		}

		// Every entry shares this activity as its listener, so taps are routed through onClick and
		// its double-click check.
		this.gps_snr.setOnClickListener(this);
		this.gps_count.setOnClickListener(this);
		this.gps_network_positioning.setOnClickListener(this);
		this.gps_positionai_accuracy.setOnClickListener(this);
		this.gps_position_upload_interval.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (!NoDoubleClickUtils.isDoubleClick())
			handClickEvent(v);
	}

	/**
	 * The menu key acts as a click on the focused entry, so keypad users reach the same screens as
	 * taps.
	 */
	@Override
	protected boolean onMenuDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		View mFocusView = this.getCurrentFocus();
		if (mFocusView == null) {
			// With no focused view the menu key opens the first entry, the detail screen with type
			// 18.
			mFocusView = gps_snr;
		}
		if (!NoDoubleClickUtils.isDoubleClick())
			handClickEvent(mFocusView);
		return true;
	}

	private void handClickEvent(View v) {
		// Each of the first four ids maps to one type code; for example, tapping gps_count calls
		// startIntent(19). Any other id starts nothing.
		switch (v.getId()) {
		case R.id.gps_snr:
			startIntent(18);
			break;
		case R.id.gps_count:
			startIntent(19);
			break;
		case R.id.gps_network_positioning:
			startIntent(20);
			break;
		case R.id.gps_positionai_accuracy:
			startIntent(21);
			break;
		case R.id.gps_position_upload_interval:
			Intent intent = new Intent(LiteGPSSettingActivity.this, LiteGPSUploadIntervalSetting.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Starts a new LiteGPSSettingsDetailActivity on top of this screen, with the code under the
	 * extra key "type"; this screen stays open beneath it.
	 */
	private void startIntent(int type) {
		Intent intent = new Intent(this, LiteGPSSettingsDetailActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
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

	/**
	 * No receiver is registered in this screen, so destroy only logs.
	 */
	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

}

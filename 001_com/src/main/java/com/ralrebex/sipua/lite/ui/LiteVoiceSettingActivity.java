/*
 * Presents the voice call settings as a list of clickable text entries, each of which opens
 * LiteSettingsDetailActivity with an int "type" extra naming the entry. onActivityCreate binds the
 * entries, hides three of them unless engineering mode is on, centers the text for one device
 * model and registers a receiver for cancel and power-key-up broadcasts. A touch click and the
 * menu key both pass a double-click guard into handClickEvent, which maps the view id to the type
 * that startIntent sends. The receiver closes this screen only while it is the top activity, and
 * onActivityDestroy unregisters it.
 */
package com.ralrebex.sipua.lite.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.LITESipUAApp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;

public class LiteVoiceSettingActivity extends BasicInjectKeyEventActivity
		implements View.OnClickListener {

	private TextView AMRRateSetting;

	private TextView PTIMESetting;

	private TextView muteDetectionSetting;

	private TextView AECSetting;

	private TextView AGCSingleSetting;

	private TextView AGCGroupSetting;

	private TextView PTTJITTERSetting;

	private final static String TAG = "LiteVoiceSettingActivity";

	private LinearLayout lin_call;

	private IntentFilter mFilter;
	private BroadcastReceiver recv = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.cancel".equals(intent.getAction())
					|| "flyscale.hotkey.power.up".equals(intent.getAction())) {

				// Asks for just one running task and reads its top activity. A broadcast that
				// arrives while a detail screen opened from here is on top therefore leaves this
				// screen open.
				ActivityManager am = (ActivityManager) SipUAApp.mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				// The first in the list of RunningTasks is always the
				// foreground task.
				ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(
						0);

				String className = foregroundTaskInfo.topActivity
						.getClassName();

				// The class name is compared as a literal, so it must match this class's fully
				// qualified name for the screen to close.
				if (className
						.equals("com.ralrebex.sipua.lite.ui.LiteVoiceSettingActivity")) {

					finish();
				}

			}
		}
	};

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {

		Logger.debug(TAG, "onActivityCreate()");

		setContentView(R.layout.lite_gqt_voice_setting);
		setBasicTitle(getResources().getString(R.string.setting_voice_call));
		AMRRateSetting = (TextView) findViewById(R.id.gqt_arm_rate);
		PTIMESetting = (TextView) findViewById(R.id.gqt_ptime);
		muteDetectionSetting = (TextView) findViewById(R.id.gqt_mute_detection);
		AECSetting = (TextView) findViewById(R.id.gqt_aec);
		AGCSingleSetting = (TextView) findViewById(R.id.gqt_agc_single);
		AGCGroupSetting = (TextView) findViewById(R.id.gqt_agc_group);
		PTTJITTERSetting = (TextView) findViewById(R.id.gqt_jitter);

		AMRRateSetting.setOnClickListener(this);
		PTIMESetting.setOnClickListener(this);
		muteDetectionSetting.setOnClickListener(this);
		AECSetting.setOnClickListener(this);
		AGCGroupSetting.setOnClickListener(this);
		AGCSingleSetting.setOnClickListener(this);
		PTTJITTERSetting.setOnClickListener(this);
		// PTIME and both AGC entries show only when LITESipUAApp.GQTENGINEERING_MODE_SETTINGS is
		// true; the other four entries keep the visibility set in the layout.
		if (!LITESipUAApp.GQTENGINEERING_MODE_SETTINGS) {
			PTIMESetting.setVisibility(View.GONE);
			AGCGroupSetting.setVisibility(View.GONE);
			AGCSingleSetting.setVisibility(View.GONE);
		} else {
			PTIMESetting.setVisibility(View.VISIBLE);
			AGCGroupSetting.setVisibility(View.VISIBLE);
			AGCSingleSetting.setVisibility(View.VISIBLE);
		}
		// The entry texts are centered only when DeviceInfo.DEVICEMODEL matches one model string;
		// the two AGC entries are not changed here.
		if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)) {
			if (DeviceInfo.DEVICEMODEL.equals("xll2")) {

				AMRRateSetting.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER);
				
				PTIMESetting.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER);
				muteDetectionSetting.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER);
				PTTJITTERSetting.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER);
				AECSetting.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER);
				
				PTIMESetting.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER);
			}
		}

		mFilter = new IntentFilter();

		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up");
		registerReceiver(recv, mFilter);

	}

	@Override
	public void onClick(View v) {

		// A click is handled only when NoDoubleClickUtils.isDoubleClick returns false, so a repeat
		// that it reports as too soon is dropped.
		if (!NoDoubleClickUtils.isDoubleClick()) {
			handClickEvent(v);
		}

	}

	@Override
	protected boolean onMenuDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		// 获取焦点控件
		View mFocusView = this.getCurrentFocus();

		// Without a focused view, the menu key acts on the AMR rate entry. The screen is not
		// finished here; the detail screen opens over it.
		if (mFocusView == null) {
			mFocusView = AMRRateSetting;
		}

		if (!NoDoubleClickUtils.isDoubleClick()) {
			handClickEvent(mFocusView);
		}

		return true;
	}

	/**
	 * Maps each entry to its detail type: AMR rate 0, PTIME 1, mute detection 2, AEC 3, jitter 22,
	 * single AGC 25 and group AGC 26. Any other view id, such as a focused view outside these
	 * seven, opens nothing.
	 */
	private void handClickEvent(View v) {
		switch (v.getId()) {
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
		case R.id.gqt_agc_single:
			startIntent(25);
			break;
		case R.id.gqt_agc_group:
			startIntent(26);
			break;
		case R.id.gqt_jitter:
			startIntent(22);
			break;
		}
	}

	/**
	 * Every entry opens the same LiteSettingsDetailActivity; only the "type" extra differs.
	 */
	private void startIntent(int type) {

		Intent intent = new Intent(this, LiteSettingsDetailActivity.class);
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

	@Override
	public void onActivityDestroy() {
		// 解除广播监听
		if (recv != null) {
			unregisterReceiver(recv);
		}
		Logger.debug(TAG, "onActivityDestory()");
	}

}

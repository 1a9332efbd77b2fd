/*
 * Offers three attendance entries: sign in, settings and records. Each can be opened by a click or
 * by the menu key while that entry has focus. Signing in picks the target screen from the stored
 * attendance mode and audio type, then passes along a CheckingBean built from preferences and
 * device info.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.utils.CheckingBean;
import com.ralrebex.utils.SharedPreferencesUtils;
import com.ralrebex.utils.Tools;

public class LiteAttendanceActivity extends BasicInjectKeyEventActivity
		implements View.OnClickListener {

	private LinearLayout checking_sign, checking_set, checking_record;
	private static final String TAG = "LiteAttendanceActivity";

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {

		Logger.debug(TAG, "onActivityCreate()");

		setContentView(R.layout.lite_attendance_activity);
		setBasicTitle(getResources().getString(R.string.checking_hint));

		checking_sign = (LinearLayout) findViewById(R.id.checking_sign);
		checking_set = (LinearLayout) findViewById(R.id.checking_set);
		checking_record = (LinearLayout) findViewById(R.id.checking_record);

		checking_record.setOnClickListener(this);
		checking_sign.setOnClickListener(this);
		checking_set.setOnClickListener(this);

	}

	@Override
	protected boolean onConfrimDown() {

		return true;
	}

	@Override
	protected boolean onMenuDown() {
		// Menu acts only on the focused entry. If none of the three has focus, nothing opens, but
		// the key is still reported as handled.
		if (checking_sign.isFocused()) {
			checkingsign();
		} else if (checking_set.isFocused()) {
			checkingset();
		} else if (checking_record.isFocused()) {
			checkingRecord();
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

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checking_sign:
			checkingsign();
			break;

		case R.id.checking_record:
			checkingRecord();
			break;
		case R.id.checking_set:
			checkingset();
			break;

		default:
			break;
		}
	}

	private void checkingsign() {
		String e_id = Tools.getMsgId();
		Intent intent;
		// Mode 0 goes to a checking screen chosen by audio type, and any other mode goes to the
		// location screen.
		int mode = SharedPreferencesUtil.getAttendanceMode();
		// The cast needs the stored value to be an Integer. When no value is stored the default is
		// 1, so LiteCheckingActivity2 is chosen for mode 0.
		int audiomode = (Integer) SharedPreferencesUtils.getParam(this,
				"audio_attendance_type", 1);
		if (mode == 0) {
			if (audiomode == 0) {
				// Only an audio type of exactly 0 leads to LiteCheckingActivity.
				intent = new Intent(this, LiteCheckingActivity.class);
			} else {
				intent = new Intent(this, LiteCheckingActivity2.class);
			}

		} else {
			intent = new Intent(this, LiteAttendanceLocationActivity.class);
		}
		// The identity defaults to an empty string, and the reported number falls back to
		// DeviceInfo.svpnumber when the preference is unset.
		String idNumber = SharedPreferencesUtils.getParam(this, "id_number", "")
				.toString();
		String dispatchingId = SharedPreferencesUtils.getParam(
				SipUAApp.mContext, "reportednumber", DeviceInfo.svpnumber)
				.toString();
		Log.e("jdoe", DeviceInfo.AutoVNoName);
		CheckingBean checkingBean = new CheckingBean();
		checkingBean.setUsername(DeviceInfo.AutoVNoName);
		checkingBean.setIdentity(idNumber);
		checkingBean.setNumber(dispatchingId);
		// Every sign-in gets a fresh id from Tools.getMsgId, which travels to the next screen
		// inside the bean under the key "CheckingBean".
		checkingBean.setE_id(e_id);
		intent.putExtra("CheckingBean", checkingBean);
		startActivity(intent);
	}

	private void checkingset() {
		Intent intent = new Intent(this, LiteAttendanceSettingActivity.class);
		startActivity(intent);
	}

	private void checkingRecord() {
		Intent intent = new Intent(this,
				LiteAttendanceDocumentMainActivity.class);
		startActivity(intent);
	}
}

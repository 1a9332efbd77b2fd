/*
 * Shows the attendance settings menu: five rows, each opening its own settings screen, plus the
 * number currently set for reporting. The number is read from the "reportednumber" preference,
 * falling back to DeviceInfo.svpnumber, and is read again when LiteAttendanceReportedActivity
 * returns under request code 0. The audio row is shown only while
 * LITESipUAApp.GQTENGINEERING_MODE_SETTINGS is true. A click and the menu key call the same helper
 * for each row, so both paths open the same screen.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.LITESipUAApp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.SharedPreferencesUtils;

public class LiteAttendanceSettingActivity extends
		BasicInjectKeyEventActivity implements View.OnClickListener {
	private static final String TAG = "LiteAttendanceActivity";
	private LinearLayout checking_type;
	private LinearLayout checking_timeout;
	private LinearLayout checking_save;
	private LinearLayout checking_updata;
	private LinearLayout audio_checking_set;
	private TextView attendance_updata_num;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.lite_attendance_set_activity);
		setBasicTitle(getResources().getString(R.string.checking_hint));
		checking_type = (LinearLayout) findViewById(R.id.checking_type);
		checking_save = (LinearLayout) findViewById(R.id.checking_save);
		checking_timeout = (LinearLayout) findViewById(R.id.checking_timeout);
		checking_updata = (LinearLayout) findViewById(R.id.checking_updata);
		audio_checking_set = (LinearLayout) findViewById(R.id.audio_checking_set);
		attendance_updata_num = (TextView) findViewById(R.id.attendance_updata_num);
		// getParam returns an object, so toString yields the text. The default applies until a
		// number has been picked.
		String num = SharedPreferencesUtils.getParam(SipUAApp.mContext,
				"reportednumber", DeviceInfo.svpnumber).toString();

		Log.e("devlog", "num----" + num);

		attendance_updata_num.setText(num);

		// The hidden audio row still gets a click listener below, but a view marked GONE takes
		// neither clicks nor focus.
		if (!LITESipUAApp.GQTENGINEERING_MODE_SETTINGS) {
			audio_checking_set.setVisibility(View.GONE);
		} else {
			audio_checking_set.setVisibility(View.VISIBLE);
		}

		checking_save.setOnClickListener(this);
		checking_timeout.setOnClickListener(this);
		checking_type.setOnClickListener(this);
		checking_updata.setOnClickListener(this);
		audio_checking_set.setOnClickListener(this);

	}

	@Override
	protected boolean onMenuDown() {
		// Acts on whichever row holds focus, as a click on that row would. With no row focused
		// nothing opens, but the key is still consumed.
		if (checking_save.isFocused()) {
			checkingSaveSet();
		} else if (checking_timeout.isFocused()) {
			checkingTimeoutSet();
		} else if (checking_type.isFocused()) {
			checkingTypeSet();
		} else if (checking_updata.isFocused()) {
			checkingUPdataNumSet();
		} else if (audio_checking_set.isFocused()) {
			audioCheckingSet();
		}
		return true;
	}

	@Override
	protected boolean onConfrimDown() {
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
		case R.id.checking_updata:
			checkingUPdataNumSet();
			break;

		case R.id.checking_type:
			checkingTypeSet();
			break;

		case R.id.checking_save:
			checkingSaveSet();
			break;
		case R.id.checking_timeout:
			checkingTimeoutSet();
			break;
		case R.id.audio_checking_set:
			audioCheckingSet();
			break;
		default:
			break;
		}

	}

	private void checkingTimeoutSet() {
		startActivity(new Intent(this,
				LiteAttendanceTimeoutSettingActivity.class));
	}

	private void checkingSaveSet() {
		startActivity(new Intent(this,
				LiteAttendanceRecordSettingActivity.class));
	}

	private void checkingTypeSet() {
		startActivity(new Intent(this, LiteAttendanceTypeSetActivity.class));
	}

	private void checkingUPdataNumSet() {
		// Started for a result so that onActivityResult can refresh the shown number.
		Intent cIntent = new Intent(this, LiteAttendanceReportedActivity.class);
		startActivityForResult(cIntent, 0);
	}

	private void audioCheckingSet() {
		Intent aIntent = new Intent(this, LiteAudioTypeSetActivity.class);
		startActivity(aIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked. The picker always finishes with RESULT_CANCELED and
		// passes the number only through the preference, so requiring RESULT_OK would skip the
		// refresh.
		switch (requestCode) {
		case 0:
			String num = SharedPreferencesUtils.getParam(SipUAApp.mContext,
					"reportednumber", DeviceInfo.svpnumber).toString();
			attendance_updata_num.setText(num);
			break;
		}
	}
}

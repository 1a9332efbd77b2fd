package com.ralrebex.addressbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;

/**
 * The details of an address book member as the member list passes them: name, number, department,
 * position, sex, phone, and which services the member may use ("1" allowed).
 */
public class UserMinuteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_minute_activity);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.user_minute_info)).setText(getString(R.string.user_minute_info,
				extra("mname"), extra("number"), extra("department"), extra("position"), extra("sex"),
				extra("phone"), allowed("audio"), allowed("video"), allowed("smsswitch"),
				allowed("pictureupload"), allowed("pttmap"), allowed("gps")));
	}

	private String extra(String key) {
		String value = getIntent().getStringExtra(key);
		return value == null ? "" : value;
	}

	private String allowed(String key) {
		return getString("1".equals(getIntent().getStringExtra(key)) ? R.string.user_minute_allowed
				: R.string.user_minute_not_allowed);
	}
}

package com.ralrebex.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.SettingVideoSize;

/**
 * Menu that opens the video size setting for video calls, video upload or video monitoring.
 */
public class VideoSelectSettingListActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_video_list);
		((TextView) findViewById(R.id.title)).setText(R.string.video_setting_title);
		((TextView) findViewById(R.id.t_leftbtn)).setText(R.string.back);
		findViewById(R.id.btn_leftbtn).setOnClickListener(this);
		findViewById(R.id.settings_video_call).setOnClickListener(this);
		findViewById(R.id.settings_video_upload).setOnClickListener(this);
		findViewById(R.id.settings_video_monitor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.settings_video_call) {
			startVideoSettingActivity("com.ralrebex.action.VIDEO_CALL", getString(R.string.video_setting_call));
		} else if (id == R.id.settings_video_upload) {
			startVideoSettingActivity("com.ralrebex.action.VIDEO_UPLOAD", getString(R.string.video_setting_upload));
		} else if (id == R.id.settings_video_monitor) {
			startVideoSettingActivity("com.ralrebex.action.VIDEO_MONITOR", getString(R.string.video_setting_monitor));
		} else if (id == R.id.btn_leftbtn) {
			finish();
		}
	}

	private void startVideoSettingActivity(String action, String title) {
		Intent intent = new Intent(this, SettingVideoSize.class);
		intent.putExtra("com.ralrebex.extra.VIDEO_ACTION", action);
		intent.putExtra("com.ralrebex.extra.VIDEO_TITLE", title);
		startActivity(intent);
	}
}

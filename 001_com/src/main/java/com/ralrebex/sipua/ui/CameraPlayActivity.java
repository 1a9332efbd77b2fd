package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.utils.Tools;

/**
 * Plays a live video stream (extra "cmaera_play_url"): a camera's GB28181 stream, a live-video
 * invitation or a recorded alarm video. When the stream was started for a device (extra
 * "cmaera_imei", and "cmaera_channelId" for a channel), closing the screen stops it on the server.
 */
public class CameraPlayActivity extends Activity {
	public static final String EXTRA_URL = "cmaera_play_url";
	public static final String EXTRA_IMEI = "cmaera_imei";
	public static final String EXTRA_CHANNEL = "cmaera_channelId";

	private VideoView mVideo;
	private String mImei;
	private String mChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_camera_play);
		String url = getIntent().getStringExtra(EXTRA_URL);
		mImei = getIntent().getStringExtra(EXTRA_IMEI);
		mChannel = getIntent().getStringExtra(EXTRA_CHANNEL);
		((TextView) findViewById(R.id.camera_play_title)).setText(mImei);
		findViewById(R.id.camera_play_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mVideo = (VideoView) findViewById(R.id.camera_play_video);
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(CameraPlayActivity.this, R.string.ui_camera_play_failed, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, R.string.ui_camera_play_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		mVideo.setVideoURI(Uri.parse(url));
		mVideo.start();
	}

	@Override
	protected void onDestroy() {
		mVideo.stopPlayback();
		if (!TextUtils.isEmpty(mImei)) {
			if (TextUtils.isEmpty(mChannel)) {
				AihttpInterface.StopGB28181stream(Tools.getToken(), mImei, null);
			} else {
				AihttpInterface.StopGB28181stream(Tools.getToken(), mImei, mChannel, null);
			}
		}
		super.onDestroy();
	}
}

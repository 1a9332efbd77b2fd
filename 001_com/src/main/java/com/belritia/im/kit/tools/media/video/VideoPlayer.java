/*
 * Video playback screen on top of VideoPlayerParent. It takes a MediaVideoBean from the launching
 * intent, shows its path, duration and size, and routes the play, pause, stop and reset buttons to
 * the parent's playback methods. The parent calls initIntentData, then initView, then
 * getSurfaceView, so init must find the surface before the parent asks for it. Reaching the end,
 * or any player error, releases the player and closes the screen.
 */
package com.belritia.im.kit.tools.media.video;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.HardWareUtils;
import com.belritia.im.kit.utils.StringUtils;

/**
 * 视频播放器
 */
public class VideoPlayer extends VideoPlayerParent {

	private SurfaceView surfaceView;
	private EditText filenamEditText;
	private TextView fileLength_Tv;
	private TextView time_Tv;

	@Override
	protected int getLayoutResID() {
		return R.layout.chat_video_player;
	}
	@Override
	protected void initView() {
		init();
		filenamEditText.setText(mediaVideoBean.getFileAbsPath());
		time_Tv.setText(mediaVideoBean.getFileTime());
		fileLength_Tv.setText(mediaVideoBean.getFileLength());
	}

	@Override
	protected boolean initIntentData() {
		// Returns false when the intent has no videoList extra, which makes the parent skip view
		// and player setup.
		mediaVideoBean = (MediaVideoBean) getIntent().getSerializableExtra(
				"videoList");
		return mediaVideoBean != null;
	}
	/**
	 * 初始化布局
	 */
	private void init() {
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceview);
		ButtonOnClikListiner listiner = new ButtonOnClikListiner();
		Button play = (Button) this.findViewById(R.id.play);
		Button pause = (Button) this.findViewById(R.id.pause);
		Button stop = (Button) this.findViewById(R.id.stop);
		Button reset = (Button) this.findViewById(R.id.reset);

		play.setOnClickListener(listiner);
		pause.setOnClickListener(listiner);
		stop.setOnClickListener(listiner);
		reset.setOnClickListener(listiner);
		filenamEditText = (EditText) this.findViewById(R.id.filename);
		time_Tv = (TextView) this.findViewById(R.id.fileTime);
		fileLength_Tv = (TextView) this.findViewById(R.id.fileLength);
	}

	/**
	 * 按钮的点击监听
	 */
	private class ButtonOnClikListiner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each button first requires usable external storage and a non-empty path; without
			// storage, only the toast is shown.
			if(!HardWareUtils.IsCanUseSdCard()){
				Toast.makeText(VideoPlayer.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(mediaVideoBean.getFileAbsPath())) {
				return;
			}
			int id = v.getId();
			if (id == R.id.play) {
				startPlay();
			} else if (id == R.id.pause) {
				pausePlay();
			} else if (id == R.id.reset) {
				resetPlay();
			} else if (id == R.id.stop) {
				stopPlay();
			}
		}
	}

	@Override
	protected SurfaceView getSurfaceView() {
		if (surfaceView != null) {
			return surfaceView;
		}
		return null;
	}


	/**
	 * Completion and error both release the player and finish the activity, so a video plays
	 * through at most once per screen.
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// 关闭资源
			releaseMediaPlayer();
			finish();
		}
	};

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			releaseMediaPlayer();
			finish();
			return false;
		}
	};

	@Override
	protected MediaPlayer.OnErrorListener getOnErrorListener() {
		return onErrorListener;
	}

	@Override
	protected MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return onCompletionListener;
	}
	/**
	 * 获取文件时长（秒）
	 */
	private String getFileTime() {
		try {
			String time = String.valueOf(time_Tv.getText());
			if (!StringUtils.isEmpty(time)) {
				String[] t = time.split(":");
				int second = Integer.parseInt(t[0]) * 60
						+ Integer.parseInt(t[1]);
				return String.valueOf(second);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected MediaVideoBean getMediaVideoBean() {
		// Builds a new bean instead of returning the intent's one, with the duration in seconds
		// and the size recomputed from the file on disk.
		MediaVideoBean saveMediaVideoBen=new MediaVideoBean();
		saveMediaVideoBen.setFileAbsPath(mediaVideoBean.getFileAbsPath());
		saveMediaVideoBen.setFileTime(getFileTime());
		saveMediaVideoBen.setFileLength(StringUtils.getFileLength(mediaVideoBean.getFileAbsPath()));
		return saveMediaVideoBen;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		surfaceView = null;
	}
	/**
	 * 释放播放器
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}

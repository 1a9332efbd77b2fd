/*
 * Base activity for local video playback. onCreate sets the subclass layout, loads the intent data
 * and stops there if there is none. Otherwise it builds the views, hooks the surface callback and
 * configures a MediaPlayer with the file path and the subclass listeners. Playback begins only
 * when the surface is created, which calls startPlay. The play, pause, reset and stop methods then
 * drive the same player, and onDestroy releases it.
 */
package com.belritia.im.kit.tools.media.video;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belritia.im.kit.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 视频播放器基类
 */
public abstract class VideoPlayerParent extends Activity {

	private static final String TAG = "VideoPlayerParent"; // 记录日志
	private SurfaceView mSurfaceView; // 显示的view组件
	protected MediaPlayer mediaPlayer; // 音频视频播放类
	/**
	 * Set by pausePlay and cleared by startPlay and stopPlay, so stopPlay can also stop a player
	 * that is paused rather than playing.
	 */
	protected boolean isPause = false;
	protected MediaVideoBean mediaVideoBean;

	protected abstract int getLayoutResID();

	protected abstract void initView();

	protected abstract boolean initIntentData();

	protected abstract SurfaceView getSurfaceView();

	protected abstract MediaPlayer.OnCompletionListener getOnCompletionListener();

	protected abstract MediaPlayer.OnErrorListener getOnErrorListener();

	protected abstract MediaVideoBean getMediaVideoBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 skips all setup, leaving no surface or player.
		if (getLayoutResID() != 0) {
			setContentView(getLayoutResID());
			initIntentData();
			if (!initIntentData()) {
				return;
			}
			initView();
			setSurfaceView();
			initMediaPlayer();
		}
	}

	/**
	 * 设置view
	 * 
	 */
	private void setSurfaceView() {
		// initView has just run, so the subclass can return its surface here; the callback added
		// below is what starts playback.
		mSurfaceView = getSurfaceView();
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().setKeepScreenOn(true);
		mSurfaceView.getHolder().addCallback(surfaceCallback);
	}

	/**
	 * 初始化播放器
	 */
	private void initMediaPlayer() {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// 重置播放器
			mediaPlayer.reset();
			// 设置播放的类型
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 设置播放文件的路径
			File path = new File(mediaVideoBean.getFileAbsPath());
			mediaPlayer.setDataSource(path.getAbsolutePath());
			// 设置播放完毕监听器
			mediaPlayer.setOnCompletionListener(getOnCompletionListener());
			mediaPlayer.setOnErrorListener(getOnErrorListener());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 开始播放
	 */
	protected void startPlay() {
		isPause = false;
		try {
			// 准备播放音频
			mediaPlayer.prepare();
			// 播放音频
			mediaPlayer.start();
			// 显示到view
			mediaPlayer.setDisplay(mSurfaceView.getHolder());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放
	 */
	protected void pausePlay() {
		isPause = true;
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置播放
	 */
	protected void resetPlay() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(0);
		} else {
			startPlay();
		}
	}

	/**
	 * 停止播放
	 */
	protected void stopPlay() {
		if (mediaPlayer.isPlaying() || isPause) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			isPause = false;
		}
	}

	/**
	 * 返回文件大小
	 * 
	 * @return
	 */
	protected String getFileLength() {
		MediaVideoBean vb = getMediaVideoBean();
		String filePath = vb.getFileAbsPath();
		if (!StringUtils.isEmpty(filePath)) {
			File f = new File(filePath);
			if (f.exists()) {
				return StringUtils.getFormatSize(f.length());
			}
		}
		return null;
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

			System.out.println("-----------surfaceChanged-----------");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			System.out.println("-----------surfaceCreated-----------");
			startPlay();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}

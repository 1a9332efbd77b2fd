/*
 * Records voice notes as a series of segment files, merges them into one file when recording
 * stops, and lets the user pick, play and return a recording from a list. Each tap on the record
 * button starts a new segment through MicInstanceFacotory or pauses by releasing the recorder;
 * stopRecording joins the segments in order and deletes them after a full merge. Two background
 * threads report to a handler on the main thread: one sends elapsed-second ticks and the other
 * sends volume levels while mRecordState is RECORDING. The selected list path in voicePath enables
 * the play and use buttons, and the use button returns it to the caller as the result.
 */
package com.ralrebex.sipua.message.voice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.log.MyLog;
import com.ralrebex.media.MediaRecorderListener;
import com.ralrebex.media.MicInstanceFacotory;
import com.ralrebex.sipua.R;
import com.ralrebex.toast.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecordActivity extends Activity implements
		MediaRecorderListener {

	private static final String tag = "RecordActivity";

	private static final int MAX_LENGTH = 1000 * 60 * 5;

	private enum MediaRecorderState {
		STOPPED, RECORDING, PAUSED
	};

	/**
	 * Drives both background threads: each reports only while this is RECORDING, and the volume
	 * thread ends once it is anything else.
	 */
	private MediaRecorderState mRecordState = MediaRecorderState.STOPPED;
	private LinearLayout mVolumeLayout;
	private TextView mTimeTextView;
	private String toValue;
	private VolumeView volumeView;
	private TextView mRecorderBtn;
	private TextView mStopBtn;
	private Button mTingTextView;
	private String mFilepath;
	private String fileName;
	private MediaPlayer mPlayer;
	private LinearLayout iv_back;
	private Button useBtn;
	private int pos = 0;
	private boolean isRecording;
	private SurfaceView energy;

	private TextView empty;
	private ListView listView;
	private RecordAdapter mAdapter;
	private boolean isTalkBack = false;
	private Chronometer mElapsedTime;
	private Intent intent;
	private boolean form;
	private Paint mPaint;
	private int voiceLength;
	AudioRecord audioRecord;

	private MyHandler mHandler = new MyHandler();
	private Thread myThread;
	/**
	 * Segment files in recording order. stopRecording merges them, deletes them once the merge is
	 * complete and clears this list.
	 */
	private List<File> mTmpFile = new ArrayList<File>();
	/**
	 * Counts started segments, and in the list click handler its parity decides whether another
	 * click on the same row selects or deselects it; stopRecording resets it to 1.
	 */
	private int mSeagments = 0;

	/**
	 * Set by stopRecording so that the next list click always takes the fresh-selection branch,
	 * even on the row selected before.
	 */
	private boolean isAdd = false;

	/**
	 * Shared by both buttons, so a tap on either within a second of a tap on the other is also
	 * ignored.
	 */
	private long lastClickTime = 0;
	private final static int MIN_CLICK_DELAY_TIME = 1000;

	private String saveFilepath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rr);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				mFilepath = Environment.getExternalStorageDirectory()
						.getCanonicalPath().toString();
				mFilepath = mFilepath + "/" + "Recorder123";
				Log.d("路径==", mFilepath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mRecorderBtn = (TextView) findViewById(R.id.recorder_btn_id);
		mRecorderBtn.setOnClickListener(new ButtonOnClickListener());

		mTimeTextView = (TextView) findViewById(R.id.recording_time_tv_id);
		mTingTextView = (Button) findViewById(R.id.voice_ting);
		listView = (ListView) findViewById(R.id.listview_rr);
		mStopBtn = (TextView) findViewById(R.id.stop_btn_id);
		mStopBtn.setOnClickListener(new ButtonOnClickListener());
		mStopBtn.setEnabled(false);

		mVolumeLayout = (LinearLayout) findViewById(R.id.volume_show_id);
		int[] location = new int[2];
		mVolumeLayout.getLocationOnScreen(location);
		volumeView = new VolumeView(this, location[1] + 100);
		mVolumeLayout.removeAllViews();
		mVolumeLayout.addView(volumeView);

		// Ticks once a second until the activity is destroyed and counts seconds only while RECORDING.
		myThread = new Thread(new HandlerInvocation());
		myThread.setName("HandlerInvocation");
		myThread.start();
		U.createDirectory();
		updateData();
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mRecordState != MediaRecorderState.STOPPED) {
					stopRecording();
				}
				release();
				finish();
			}
		});

		useBtn = (Button) findViewById(R.id.bt_use);
		useBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mRecordState != MediaRecorderState.STOPPED) {
					stopRecording();
				}
				release();
				Intent i = new Intent();
				// Without a selected recording the result carries no extra, but RESULT_OK is still
				// returned.
				if (!TextUtils.isEmpty(voicePath)) {
					i.putExtra("voicepath", voicePath);
				}
				setResult(RESULT_OK, i);
				finish();
			}
		});

		mTingTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// release() always leaves mPlayer null, so the check below always passes and each
				// click plays the selected file from the start with a new player.
				release();
				if (mPlayer == null) {
					mPlayer = new MediaPlayer();
					if (!TextUtils.isEmpty(voicePath)) {
						play(voicePath);
					}
				}
			}
		});
		isShowOkBt();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A click on the same row as last time, with no stop in between, alternates by
				// mSeagments parity: odd selects and highlights the row, even clears voicePath and
				// the highlight. Example: a click on row 3 sets mSeagments to 1 and selects it,
				// the next click on row 3 makes it 2 and deselects, and a third makes it 3 and
				// selects again.
				voicePath = mAdapter.getPath(position);

				if (pos == position && !isAdd) {
					mSeagments++;
					if (mSeagments % 2 != 0) {
						mAdapter.mIsClick = true;
						mAdapter.setSelectItem(position);
						mAdapter.notifyDataSetInvalidated();
					} else {
						voicePath = null;
						mAdapter.mIsClick = false;
						mAdapter.notifyDataSetInvalidated();
					}

				} else {
					isAdd = false;
					pos = position;
					mSeagments = 1;
					mAdapter.mIsClick = true;
					mAdapter.setSelectItem(position);
					mAdapter.notifyDataSetInvalidated();
				}

				isShowOkBt();

			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 开始录音
	private void startRecording() {
		MicInstanceFacotory.getMediaRecorder(RecordActivity.this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Segment names join a timestamp with one-second resolution and the segment index, e.g.
		// the third segment ends in _2.amr, so segments started in the same second still differ.
		saveFilepath = sdf.format(System.currentTimeMillis()) + "_" + mTmpFile.size() + ".amr";
		File record = new File(U.DATA_DIRECTORY);
		if(!record.exists()){
			record.mkdirs();
		}
		File file = new File(U.DATA_DIRECTORY, saveFilepath);
		// Only a segment that actually started is kept for merging and gets its own volume thread;
		// on failure the click handler shows the mic toast and stays STOPPED.
		isRecording = MicInstanceFacotory.startMediaRecorderRecording(file.getAbsolutePath());
		if (isRecording) {
			mTmpFile.add(file);
			mSeagments++;
			// The thread sleeps 100 ms before its first state check, and the click handler sets
			// RECORDING only after this method returns.
			Thread mDbThread = new Thread(new DbThread());
			mDbThread.setName("dbthread");
			mDbThread.start();
		}
	}

	// 暂停录音
	private void pauseRecording() {
		// Pausing releases the recorder, which ends the current segment file; the next record tap
		// starts another segment that stopRecording appends.
		mRecordState = MediaRecorderState.PAUSED;
		MicInstanceFacotory.releaseMediaRecorder();
	}

	int recBufSize;
	// 设置音频采样率
	static final int frequency = 44100;
	static final int channelConfiguration = AudioFormat.CHANNEL_IN_STEREO;
	// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	// 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。

	// 停止录音
	private void stopRecording() {
		mRecordState = MediaRecorderState.STOPPED;
		// Resets the elapsed-second count, so the next recording's timer starts at 00:00.
		timeCount = 0;
		isAdd = true;
		MicInstanceFacotory.releaseMediaRecorder();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		saveFilepath = sdf.format(System.currentTimeMillis()) + ".amr";
		StringBuffer sBuffer = new StringBuffer(U.DATA_DIRECTORY);
		File file = new File(sBuffer.toString(), saveFilepath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream dst = null;
		// Any open, read, write or close failure clears this flag, which stops the loop and keeps
		// the segment files on disk.
		boolean merged = true;
		try {
			dst = new FileOutputStream(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			merged = false;
		}
		// With no segments the loop does nothing and the merged file stays empty.
		int size = mTmpFile.size();
		for (int i = 0; merged && i < size; i++) {
			File sfile = mTmpFile.get(i);
			FileInputStream src = null;
			try {
				src = new FileInputStream(sfile);
				// Each segment is read into one buffer sized by available(), and the first segment
				// is copied whole, header included.
				byte[] buf = new byte[src.available()];
				int var = buf.length;
				// 后续片段跳过6字节的AMR文件头
				if (i == 0) {
					while (src.read(buf) > 0) {
						dst.write(buf, 0, var);
					}
				} else {
					// The var > 6 test means a segment of six bytes or fewer adds nothing to the
					// merged file.
					while (var > 6 && src.read(buf) > 0) {
						dst.write(buf, 6, var - 6);
					}
				}
				dst.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				merged = false;
			} catch (IOException e) {
				e.printStackTrace();
				merged = false;
			} finally {
				if (src != null) {
					try {
						src.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			if (dst != null) {
				dst.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			merged = false;
		}
		// After a complete merge only the merged file is left in the directory.
		if (merged) {
			for (File f : mTmpFile) {
				f.delete();
			}
		}
		// The list is cleared even after a failed merge, so the next recording starts a new set of
		// segments.
		mTmpFile.clear();
		mSeagments = 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting the tick thread makes its sleep throw, which ends its loop; the volume
		// thread ends by itself once the state leaves RECORDING.
		if (myThread != null) {
			myThread.interrupt();
		}
	}

	private void updateData() {
		File[] files = null;
		if (U.sdCardExists()) {
			File AUDIO_DIRS = new File(U.DATA_DIRECTORY);
			// Lists only .amr files, newest first: names begin with the timestamp and File
			// ordering compares paths, so the reversed sort puts later names first. Without an SD
			// card the array stays null and the adapter reports no rows.
			files = AUDIO_DIRS.listFiles(new WavFileNameFilter(".amr"));
			Arrays.sort(files, Collections.reverseOrder());
		}
		// 显示录音列表
		mAdapter = new RecordAdapter(this, files, false);
		listView.setAdapter(mAdapter);
	}

	private void refreshAdapter() {
		// Blocks the calling thread for half a second before listing; both callers run on the main
		// thread.
		SystemClock.sleep(500);
		File[] files = null;
		if (U.sdCardExists()) {
			File AUDIO_DIRS = new File(U.DATA_DIRECTORY);
			files = AUDIO_DIRS.listFiles(new WavFileNameFilter(".amr"));
			Arrays.sort(files, Collections.reverseOrder());
		}
		if (mAdapter != null) {
			// Replacing the data also drops the row highlight, since a new file shifts row
			// positions.
			mAdapter.mIsClick = false;
			mAdapter.mData = files;
			mAdapter.notifyDataSetChanged();
		}
	}

	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// -1 marks a timer tick; volume levels are never negative, so every other value is a
			// level for volumeView. The count is shown as minutes and seconds, each padded to two
			// digits: 75 shows as 01:15.
			if (msg.what == -1) {
				int time = timeCount / 60;
				int time2 = timeCount % 60;
				String hour = "";
				if (time >= 10) {
					hour = time + "";
				} else {
					hour = "0" + time;
				}

				String min = "";
				if (time2 >= 10) {
					min = time2 + "";
				} else {
					min = "0" + time2;
				}
				mTimeTextView.setText(hour + ":" + min);

			} else {
				if (volumeView != null) {
					volumeView.changed(msg.what);
				}
			}
		}
	};

	/**
	 * Created on the main thread, so onRecorderRelease can arrive from any thread and still run
	 * these UI steps there, the same ones the stop button runs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MyLog.e("gengjibin", "00000000000");
			stopRecording();
			mTimeTextView.setText("00:00");
			mStopBtn.setEnabled(false);
			refreshAdapter();
			mRecorderBtn
					.setBackgroundResource(R.drawable.data_btn_voice_begin);
		}
	};

	class DbThread implements Runnable {
		public void run() {
			while (true) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mRecordState == MediaRecorderState.RECORDING) {
					try {
						// The amplitude becomes 10·log10 and is then doubled: an amplitude of 1000
						// gives 30, sent as level 60, and amplitudes of 1 or below give 0.
						double ratio = (double) MicInstanceFacotory.getMaxAmplitude();
						double db = 0;// 分贝
						if (ratio > 1) {
							db = 10 * Math.log10(ratio);
							if (db < 0) {
								db = 0;
							}
						}
						db = (int) (db * 2);
						Message msg = new Message();
						msg.what = (int) db;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			// The closing 0 level resets the volume view once recording pauses or stops.
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
			MyLog.e("gengjibin", "break .....");
		}
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.recorder_btn_id:
					// A tap within a second of the previous tap is dropped but still moves
					// lastClickTime, so for taps at 0, 600 and 1200 ms only the first is handled.
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
						lastClickTime = currentTime;
						return;
					}
					lastClickTime = currentTime;
					// From STOPPED or PAUSED a tap starts a new segment; from RECORDING it pauses.
					if (mRecordState == MediaRecorderState.STOPPED
							|| mRecordState == MediaRecorderState.PAUSED) {
						startRecording();
						if (isRecording) {
							mRecordState = MediaRecorderState.RECORDING;
							// Starting to record clears the selection and stops playback, so play
							// and use stay disabled until a row is chosen again.
							voicePath = null;
							release();
							isShowOkBt();
							mRecorderBtn
									.setBackgroundResource(R.drawable.data_btn_voice_pause);
							mStopBtn
									.setBackgroundResource(R.drawable.data_btn_voice_finish);
							mStopBtn.setEnabled(true);
						} else {
							mRecordState = MediaRecorderState.STOPPED;
							mStopBtn.setEnabled(false);
							MyToast.showToast(true, RecordActivity.this, getResources().getString(
									R.string.mic_access_failed));
						}

					} else if (mRecordState == MediaRecorderState.RECORDING) {
						pauseRecording();
						mRecorderBtn
								.setBackgroundResource(R.drawable.data_btn_voice_begin);
					}
					break;
				case R.id.stop_btn_id:
					long currentTime2 = System.currentTimeMillis();
					if (currentTime2 - lastClickTime < MIN_CLICK_DELAY_TIME) {
						lastClickTime = currentTime2;
						return;
					}
					lastClickTime = currentTime2;
					stopRecording();
					mTimeTextView.setText("00:00");
					mStopBtn.setEnabled(false);
					refreshAdapter();
					mRecorderBtn
							.setBackgroundResource(R.drawable.data_btn_voice_begin);
					mStopBtn
							.setBackgroundResource(R.drawable.data_btn_voice_start);
					break;
				default:
					break;
			}
		}
	}

	private int timeCount = 0;

	class HandlerInvocation implements Runnable {

		public void run() {
			while (true) {
				// Seconds are counted only while RECORDING, so paused time is not added to the
				// timer.
				if (mRecordState == MediaRecorderState.RECORDING) {
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
					timeCount++;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt from onDestroy is the only way out of this loop.
					return;
				}

			}
		}
	}

	/**
	 * 释放资源
	 */
	private void release() {
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 播放录音
	 *
	 * @param path
	 */
	private void play(String path) {
		try {
			mPlayer.reset();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRecorderRelease() {
		handler.sendEmptyMessage(0);
	}

	private String voicePath;

	public void isShowOkBt() {
		// Play and use are clickable only while a recording path is selected; the two colours show
		// which state applies.
		if (!TextUtils.isEmpty(voicePath)) {
			useBtn.setClickable(true);
			useBtn.setTextColor(Color.parseColor("#565759"));
			mTingTextView.setClickable(true);
			mTingTextView.setTextColor(Color.parseColor("#565759"));
		} else {
			useBtn.setClickable(false);
			useBtn.setTextColor(Color.parseColor("#c2c3c5"));
			mTingTextView.setClickable(false);
			mTingTextView.setTextColor(Color.parseColor("#c2c3c5"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and merges any recording, ends playback and finishes; false is returned for
		// every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRecordState != MediaRecorderState.STOPPED) {
				stopRecording();
			}
			release();
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground ends the screen: any recording is merged and the activity
		// finishes, so recording never resumes after a pause of the activity.
		if (mRecordState != MediaRecorderState.STOPPED) {
			stopRecording();
		}
		release();
		finish();
	}

	@Override
	public void onCallIncoming(String callID, String goupID) {
	}
}

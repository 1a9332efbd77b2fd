/*
 * Records audio into a time-named .amr file under the record directory, with a length cap taken
 * from the "time" extra, and adds a row to record_history each time recording starts. onCreate
 * sets the cap, starts a one-second ticker thread and then starts recording at once. While
 * mRecordState is RECORDING, the ticker increments timeCount and posts -1 messages that MyHandler
 * shows as mm:ss, and a second thread samples the amplitude every 100 ms. Both threads poll
 * mRecordState, so setting STOPPED or PAUSED halts the ticks and ends the sampling thread. Back
 * asks for confirmation before stopping and finishing.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralrebex.dialog.DialogUtil;
import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.log.DebugLog;
import com.ralrebex.media.AmrRecorder;
import com.ralrebex.media.RecordListener;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.sipua.DbManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.state.RecordFlags;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.MediaScanner;
import com.ralrebex.utils.MessageTools;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BasicInjectKeyEventActivity implements
		RecordListener {

	private static final String TAG = "RecordActivity";
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private TextView mTimeTextView;
	/**
	 * Milliseconds, passed to AmrRecorder.start; every branch in onCreate overwrites the
	 * ten-minute default.
	 */
	private int timeMax = 600*1000;// 最大时长
	private boolean isRecording;
	private String saveFilepath;

	MediaRecorderState mRecordState = MediaRecorderState.STOPPED;

	private List<File> mTmpFile = new ArrayList<File>();

	private MyHandler mHandler = new MyHandler();
	/**
	 * Seconds counted by the ticker thread and read by MyHandler; only stopRecording resets it, so
	 * a pause followed by a resume keeps counting from where it was.
	 */
	private int timeCount = 0;

	/**
	 * Starts at 0, so the first call to the debounce check always passes.
	 */
	private long lastClickTime = 0;
	
	private String mScreanWakeLockKey = "RecordActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(SipUAApp.appContext);
		
		// The returned key is kept because onDestroy releases the lock with it.
		mScreanWakeLockKey = WakeLockManager.getInstance().acquireWakeLock("RecordActivity");
		ActivityRegistry.getInstance().add(this);
		setBasicTitle(getResources().getString(R.string.record_title));
		setContentView(R.layout.record_layout);
		
		// The extra is taken as seconds and rounded down to whole hours, or else to whole minutes:
		// 63360 gives 17 hours and 61 200 000 ms, and 150 gives 2 minutes and 120 000 ms.
		Double time = getIntent().getExtras().getDouble("time");
        int time1 = new Double(time/60/60).intValue();
        int time2 = new Double(time/60).intValue();
    	if (time1>=1) {
			timeMax = 1000*60*60*time1;
			Log.d("recordFileSize", "最大时长="+timeMax+"---小时="+time1);
		}else if (time2>=1) {
			timeMax = 1000*60*time2;
			Log.d("recordFileSize", "最大时长="+timeMax+"---分钟="+time2);
		}else {
			timeMax = 1000*time2;
			Log.d("recordFileSize", "最大时长="+timeMax+"---秒="+time2);
		}
		
		mTimeTextView = (TextView) findViewById(R.id.recording_time_tv);

		// This thread loops for the life of the process and only sends ticks while the state is
		// RECORDING.
		new Thread(new HandlerInvocation()).start();

		// Recording starts as soon as the screen opens, without any tap.
		startRecordInit();
	}

	/**
	 * Toggles between start or resume and pause. lastClickTime is updated even when a call is
	 * rejected, so calls less than 1 s apart keep being rejected until there is a full one-second
	 * gap.
	 */
	private void startRecordInit() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			return;
		}
		lastClickTime = currentTime;
		if (mRecordState == MediaRecorderState.STOPPED
				|| mRecordState == MediaRecorderState.PAUSED) {
			startRecording();
			// The state is set only after startRecording returns, which is why DbThread sleeps
			// before it first checks the state.
			if (isRecording) {
				mRecordState = MediaRecorderState.RECORDING;
			} else {
				mRecordState = MediaRecorderState.STOPPED;
				DialogUtil.showMessage(true, this,
						"录音被占用");
			}
		} else if (mRecordState == MediaRecorderState.RECORDING) {
			pauseRecording();
		}
	}

	/**
	 * Each start, including a resume after a pause, writes a new file named from the current time.
	 * The history row is inserted whatever AmrRecorder.start returned.
	 */
	private void startRecording() {
		RecordFlags.recording = true;
		AmrRecorder.init(this);
		String begin_str = Tools.getCurrentTime();
		String mId = String.valueOf(System.currentTimeMillis());
		saveFilepath = Tools.getCurrentTime2() + ".amr";
		Log.i("liu", "RecordActivity_amr_path  = " + saveFilepath);
		File baseDir = new File(MessageTools.getRecordFilePath());
		MediaScanner mediaScanner = new MediaScanner(SipUAApp.appContext);
		mediaScanner.scanFile(baseDir, null);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		isRecording = AmrRecorder.start(
				new File(baseDir, saveFilepath).getAbsolutePath(), timeMax,
				this);

		// Level sampling is started only when the recorder actually started.
		if (isRecording) {
			new Thread(new DbThread()).start();
		}
		String mobile,name;
		
		// The number column gets an empty string when no AutoVNoName is set.
		if (TextUtils.isEmpty(DeviceInfo.AutoVNoName)) {
			mobile = "";
		}else {
			mobile = DeviceInfo.AutoVNoName;
		}
		
		name = "录音";
		
		ContentValues values = new ContentValues();
		values.put("path", MessageTools.getRecordFilePath()+"/"+saveFilepath);
		values.put("name", name);
		values.put("number", mobile);
		values.put("begin_str", begin_str);
		values.put("type", "GroupIntercom");
		DbManager.getInstance(SipUAApp.appContext).insert("record_history",values);
	}

	/**
	 * A pause stops the recorder outright, so a later resume goes through startRecording and
	 * creates a new file.
	 */
	private void pauseRecording() {
		mRecordState = MediaRecorderState.PAUSED;
		AmrRecorder.stop();
	}

	private void stopRecordInit() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			return;
		}
		lastClickTime = currentTime;
		stopRecording();
		mTimeTextView.setText("00:00");
	}

	/**
	 * mRecordState is left unchanged here. The ticks stop only once the state changes, for example
	 * through onDestroy or onRecorderRelease.
	 */
	public void stopRecording() {
		RecordFlags.recording = false;
		timeCount = 0;
		AmrRecorder.stop();
	}
	
	@Override
	public void onCallIncoming(String mCall, String mCallType) {

	}
	public void finishs() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WakeLockManager.getInstance().releaseWakeLock(mScreanWakeLockKey);
		ActivityRegistry.getInstance().remove(this);
		// Setting STOPPED idles the ticker thread and makes DbThread leave its loop.
		mRecordState = MediaRecorderState.STOPPED;
		Log.i("back_amr", "onDestroy  = ");
		if (mRecordState != MediaRecorderState.STOPPED) {
			Log.i("back_amr", "KEYCODE_BACK  = ");
			RecordFlags.recording = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key leaves key handling to key-up.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back only opens the confirmation dialog; the activity finishes only from its positive
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitRecord();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("back_amr", "onPause  = ");
		if (mRecordState != MediaRecorderState.STOPPED) {
			Log.i("back_amr", "onPause2  = ");
		}
	}
	
	private void setExitRecord(){
		new AlertDialog.Builder(this).setTitle(R.string.server_address_tip).setMessage(getResources().getString(R.string.record_exit_tip))
		.setPositiveButton(getResources().getString(R.string.delete_ok),	new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				if (mRecordState != MediaRecorderState.STOPPED) {
					Log.i("back_amr", "KEYCODE_BACK  = ");
					stopRecording();
				}
				finish();
			}
		}).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}

	/**
	 * Setting STOPPED here also ends DbThread's loop and stops the timer ticks.
	 */
	public void onRecorderRelease() {
		mRecordState = MediaRecorderState.STOPPED;
	}

	class HandlerInvocation implements Runnable {

		@Override
		public void run() {
			while (true) {
				if (mRecordState == MediaRecorderState.RECORDING) {
					Message message = new Message();
					message.what = -1;
					mHandler.sendMessage(message);
					timeCount++;
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	class DbThread implements Runnable {

		@Override
		public void run() {// 子线程获取分贝
			while (true) {
				try {
					// Sleeping before the first check gives the caller 100 ms to set RECORDING. If
					// the state still reads otherwise, the loop ends at once.
					Thread.sleep(100);// 就休眠了100ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mRecordState == MediaRecorderState.RECORDING) {
					double ratio;
					try {
						ratio = AmrRecorder.getAmplitude();
						// For example, an amplitude of 1000 gives 30 dB, which is doubled to 60.
						// An amplitude of 0 gives negative infinity, which is clamped to 0.
						double db = 10 * Math.log10(ratio);// 分贝
						if (db < 0) {
							db = 0;
							Log.i("liu", "RecordActivity_amr_db  = "
									+ (int) db);
						} else {
							db = 2 * db;
							Log.i("liu", "RecordActivity_amr_db2  = "
									+ (int) db);
						}
						Message message = new Message();
						// The value is never negative, so it cannot be mistaken for the -1 timer
						// tick. MyHandler acts only on -1, so these values change no view.
						message.what = (int) db;
						mHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			// A final 0 is sent once sampling ends.
			Message message = new Message();
			message.what = 0;
			mHandler.sendMessage(message);
			DebugLog.log("gengjibin", "break .....");
		}

	}

	class MyHandler extends Handler {

		/**
		 * The no-argument Handler binds to the Looper of the constructing thread. This field is
		 * built with the activity, so handleMessage runs on the UI thread, where setText is
		 * allowed.
		 */
		public MyHandler() {

		}

		public MyHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				Log.i("liu", "RecordActivity_amr_what  = " + msg.what);
				// For example, 125 seconds shows as "02:05". Minutes are not capped, so 6000
				// seconds shows as "100:00".
				int time = timeCount;
				int i_minute = time / 60;
				int i_second = time % 60;

				String s_time = "";

				if (i_minute >= 10) {
					s_time += i_minute + "";
				} else {
					s_time += "0" + i_minute;
				}

				if (i_second >= 10) {
					s_time += ":";
					s_time += i_second + "";
				} else {
					s_time += ":0" + i_second;
				}
				mTimeTextView.setText(s_time);
			}
		}
	}

	enum MediaRecorderState {
		STOPPED, RECORDING, PAUSED
	}

}

/*
 * Records audio to an AMR file under a duration limit taken from the starting intent, starting as
 * soon as the screen is created and holding a screen wake lock meanwhile. onCreate derives the
 * limit, starts a once-per-second counter thread and calls startRecordInit; startRecording opens a
 * timestamped file, starts an amplitude-polling thread and adds a record_history row. Both threads
 * read mRecordState and post to MyHandler, which redraws the elapsed time. Back asks for
 * confirmation, which stops recording before finishing; onDestroy also stops it and ends the
 * counter thread.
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

import com.ralrebex.log.LogUtil;
import com.ralrebex.media.AmrRecorder;
import com.ralrebex.media.RecorderListener;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipDatabase;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.state.RecordState;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.MediaScanner;
import com.ralrebex.utils.MessageTools;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TranscribeActivity extends BasicInjectKeyEventActivity implements
		RecorderListener {

	private int timeMax = 6000;
	enum MediaRecorderState {
		STOPPED, RECORDING, PAUSED
	};

	private static final String TAG = "TranscribeActivity";

	/**
	 * Shared with both worker threads: RECORDING drives the second counter and keeps the amplitude
	 * loop alive, any other value stops both.
	 */
	MediaRecorderState mRecordState = MediaRecorderState.STOPPED;
	private List<File> mTmpFile = new ArrayList<File>();

	private TextView mTimeTextView;

	private String saveFilepath;

	private boolean isRecording;
	private MyHandler mHandler = new MyHandler();
	private int timeCount = 0;
	private volatile boolean mDestroyed = false;

	 /**
	  * Recorder callback; marking STOPPED freezes the elapsed-time count and ends the amplitude
	  * loop.
	  */
	 public void onRecorderRelease() {
	        mRecordState = MediaRecorderState.STOPPED;
	    }

	    @Override
	    public void onCallIncoming(String dir, String src) {
	    }

	 private String mScreanWakeLockKey = "TranscribeActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		mScreanWakeLockKey = WakeLockManager.getInstance().acquireScreenWakeLock(
				"TranscribeActivity");

		ActivityRegistry.getInstance()
				.register(this);
		setBasicTitle(getResources().getString(R.string.record_title));
		setContentView(R.layout.record_layout);
		// The extra is taken as seconds and rounded down to whole hours, else whole minutes, else
		// whole seconds, then turned into milliseconds: 7200 gives 7,200,000; 150 gives 2 whole
		// minutes, so 120,000; 45 gives 45,000.
		Double time = getIntent().getExtras().getDouble("time");
		Double minuteTime= new Double(time/60/60);
		int maxMinuteTime=minuteTime.intValue();
		Double secondTime= new Double(time/60);
		int maxSecondTime=secondTime.intValue();
		
		
		if (maxMinuteTime>=1) {//大于1小时
			timeMax=maxMinuteTime*60*60*1000;
			Log.d("recordFileSize", "最大时长="+timeMax+"---小时="+maxMinuteTime);
		}else {
			if (maxSecondTime>=1) {//大于1分钟
				timeMax=maxSecondTime*60*1000;
				Log.d("recordFileSize", "最大时长="+timeMax+"---分钟="+maxSecondTime);
			}else {//小于1分钟
				timeMax=time.intValue()*1000;
				Log.d("recordFileSize", "最大时长="+timeMax+"---秒="+maxSecondTime);
			}
			
		}
		Log.d("recordFileSize", "时间"+timeMax);
		mTimeTextView = (TextView) findViewById(R.id.recording_time_tv);
		// The counter thread lives until onDestroy and idles while not recording, so it is started
		// once here rather than per recording.
		new Thread(new HandlerInvocation()).start();

		startRecordInit();
	}

	/**
	 * Toggles: starts when stopped or paused, pauses when recording. Calls within one second of
	 * the previous one are ignored yet still move the timestamp, so rapid repeats keep being
	 * dropped; mLastClickTime starting at 0 lets the first call through.
	 */
	private void startRecordInit() {
		long clickTime = System.currentTimeMillis();
		if (clickTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
			mLastClickTime = clickTime;
			return;
		}
		mLastClickTime = clickTime;
		if (mRecordState == MediaRecorderState.STOPPED
				|| mRecordState == MediaRecorderState.PAUSED) {
			startRecording();
			if (isRecording) {
				mRecordState = MediaRecorderState.RECORDING;
			} else {
				mRecordState = MediaRecorderState.STOPPED;
				MyToast.showToast(true, this, "录音被占用");
			}
		} else if (mRecordState == MediaRecorderState.RECORDING) {
			pauseRecording();
		}
	}

	private void startRecording() {
		RecordState.isRecording=true;

		AmrRecorder.setRecorderListener(this);
		String now = Tools.getCurrentTime();
		String uniqueId = String.valueOf(System.currentTimeMillis());
		// Each call, including a resume after pause, writes a new file named from the current time
		// in the record directory.
		String path = Tools.getCurrentTime2()
				+ ".amr";
		saveFilepath = path;
		Log.i("jdoe","TranscribeActivity_amr_path  = " + path);
		File dir = new File(MessageTools.getRecordFilePath());
		new MediaScanner(SipUAApp.mContext).scanFile(dir,null);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		isRecording = AmrRecorder.startRecord(
				new File(dir, path).getAbsolutePath(), timeMax, this);

		if (isRecording) {

			// The amplitude thread sleeps before its first check, giving startRecordInit time to
			// set RECORDING after this method returns.
			new Thread(new DbThread()).start();
		}

		if (!isRecording) {
			return;
		}
		// The history row holds the full path, the start time and DeviceInfo.AutoVNoName as
		// number, or an empty string when that is null or empty.
		String name = !TextUtils.isEmpty(DeviceInfo.AutoVNoName) ? DeviceInfo.AutoVNoName
				: "";
		ContentValues cv = new ContentValues();
		cv.put("path", MessageTools.getRecordFilePath() + "/" + path);
		cv.put("name", "录制");
		cv.put("number", name);
		cv.put("begin_str", now);
		cv.put("type", "GroupIntercom");
		SipDatabase.getInstance(SipUAApp.mContext).insert(
				"record_history", cv);
	}

	/**
	 * Pausing releases the recorder; the next start opens a separate file while timeCount is kept,
	 * so the displayed time carries on.
	 */
	private void pauseRecording() {
		mRecordState = MediaRecorderState.PAUSED;
		AmrRecorder.stopRecord();
	}

	private long mLastClickTime = 0;
	private static final int MIN_CLICK_DELAY_TIME = 1000;

	private void stopRecordInit() {
		long clickTime = System.currentTimeMillis();
		if (clickTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
			mLastClickTime = clickTime;
			return;
		}
		mLastClickTime = clickTime;
		stopRecording();
		mTimeTextView.setText("00:00");
	}

	/**
	 * Resets the counter and the global recording flag; mRecordState is left to callers or the
	 * release callback.
	 */
	public void stopRecording() {
		RecordState.isRecording=false;
		timeCount=0;
		AmrRecorder.stopRecord();
	}

	public void finishs() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WakeLockManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
			ActivityRegistry.getInstance()
					.unregister(this);

		mDestroyed = true;

		Log.i("back_amr", "onDestroy  = ");
		if (mRecordState != MediaRecorderState.STOPPED) {
			Log.i("back_amr", "KEYCODE_BACK  = ");
			stopRecording();
		}
		mRecordState = MediaRecorderState.STOPPED;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves key-down unconsumed here; Back is acted on at key-up, where it
		// opens the exit confirmation before the event goes to the superclass.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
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

	/**
	 * Built with no looper argument, so it binds to the looper of the thread constructing the
	 * activity, and worker-thread messages are handled there.
	 */
	class MyHandler extends Handler {
		public MyHandler() {

		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此函数，接收数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == -1, the one-second tick, redraws the clock; timeCount becomes two-digit
			// minutes and seconds, e.g. 125 gives 02:05.
			if (msg.what == -1) {
				Log.i("jdoe","TranscribeActivity_amr_what  = " + msg.what);
				int min = timeCount / 60;
				int sec = timeCount % 60;
				String minStr;
				String secStr;

				if (min >= 10)
					minStr = min + "";
				else
					minStr = "0" + min;
				if (sec >= 10)
					secStr = sec + "";
				else
					secStr = "0" + sec;

				mTimeTextView.setText(minStr + ":" + secStr);
			}
		}
	}

	class HandlerInvocation implements Runnable {
		public void run() {
			// mDestroyed is volatile so this loop sees onDestroy's write; each pass while
			// recording posts a tick and adds one second.
			while (!mDestroyed) {
				if (mRecordState == MediaRecorderState.RECORDING) {
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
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
		public void run() {
			// Polls every 100 ms and maps amplitude r to level 20·log10(r): r = 1000 gives 30 dB
			// and level 60; r below 1, including 0, gives negative dB and level 0.
			int level = 0;

			while (true) {
				try {
					Thread.sleep(100);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (mRecordState == MediaRecorderState.RECORDING) {
					double r = 0;
					try {
						r = AmrRecorder.getAmplitude();
						double db = 10 * Math.log10(r);
						if (db < 0) {
							level = 0;
							Log.i("jdoe","TranscribeActivity_amr_db  = " + level);
						} else {
							level = (int) (db * 2);
							Log.i("jdoe","TranscribeActivity_amr_db2  = " + level);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// A failed amplitude read skips sending for that pass and keeps polling.
						continue;
					}
				} else {
					break;
				}
				Message msg = new Message();
				msg.what = level;
				mHandler.sendMessage(msg);
			}
			// Once the state leaves RECORDING, a final message with what = 0 is sent.
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
			LogUtil.log("asmith", "break .....");

		}

	}

	/**
	 * The positive button stops an active recording before finishing; the negative one only lets
	 * the dialog close.
	 */
	private void setExitRecord() {
		new AlertDialog.Builder(TranscribeActivity.this)
				.setTitle(R.string.server_address_tip)
				.setMessage(getResources().getString(R.string.record_exit_tip))
				.setPositiveButton(getResources().getString(R.string.delete_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (mRecordState != MediaRecorderState.STOPPED) {
									Log.i("back_amr", "KEYCODE_BACK  = ");
									stopRecording();
								}
								finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

}

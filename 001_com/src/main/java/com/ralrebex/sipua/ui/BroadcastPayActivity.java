/*
 * Plays back a recorded broadcast audio file named by the PATH extra, with a chronometer that
 * follows play and pause. A toast warns when the file is 0.5 KB or smaller, but playback is still
 * attempted. When the TYPE extra is true, a confirmation dialog lets the user set status 1 on the
 * call_history row named by the UUID extra. Static helpers measure a file, or a directory tree
 * recursively, and format that size in B, KB, MB or GB.
 */
package com.ralrebex.sipua.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.power.MyPowerManager;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.window.MyWindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BroadcastPayActivity extends BaseActivity implements View.OnClickListener {

	static private final String TAG = "BroadcastActivity";

	public static String PATH = "call_path";
	public static String USERNAME = "call_useranme";
	public static String TYPE = "call_type";
	public static String UUID = "call_uuid";
	public static String userName = "--";
	public static int mState; // callState
	private Chronometer callTime;
	private View mRootView;
	private ImageView loudspeakerOnBT;
	private TextView im_portrait, tv_username;
	private MediaPlayer mediaPlayer;
	private String path;
	private String username;
	private boolean type;
	private boolean isPause;
	private long mRecordTime;
	private ImageView call_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
		MyWindowManager.getInstance().disableKeyguard(this);
		final Intent intent = getIntent();
		username = intent.getStringExtra(USERNAME);
		path = intent.getStringExtra(PATH);
		// Size type 2 returns kilobytes rounded to two decimals; e.g. a 400-byte file gives 0.39,
		// which is not above 0.5, so the toast is shown.
		double fileOrFilesSize = getFileOrFilesSize(path,2);
		Log.i("fileOrFilesSize", "" + fileOrFilesSize);
		if (!(fileOrFilesSize > 0.5)) {
			Toast.makeText(this, "广播文件为空！", Toast.LENGTH_LONG).show();
		}
		Log.e("liu", "path" + path);
		uuid = intent.getStringExtra(UUID);
		// A missing TYPE extra defaults to true, so the confirmation dialog appears unless the
		// caller passes false.
		type = intent.getBooleanExtra(TYPE, true);

		mRootView = getLayoutInflater().inflate(R.layout.call_out_ui4, null);
		setContentView(mRootView);
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences preferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = preferences.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}
		findViewsAndSetListener(mRootView);
		initMediaPlayer();
		if (null == callTime) {
			callTime = (Chronometer) findViewById(R.id.call_time);
			if (null != callTime)
				callTime.start();
		}
		// The chronometer counts from when playback began in initMediaPlayer.
		callTime.setBase(SystemClock.elapsedRealtime());
		if (type) {
			showlog();
		}
	}

	private void showlog() {
		new AlertDialog(BroadcastPayActivity.this).builder().setGone()
				.setMsg("请确认您正在接听广播,此广播需进行接听回执确认!")
				.setPositiveButton("已接听", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("liu", "onClick");
						Message message = mHandle.obtainMessage();
						message.what = 1;
						mHandle.sendMessage(message);
					}
				}).show();

	}

	/**
	 * Reuses or creates the player, resets it, prepares synchronously and starts it. Any exception
	 * is only logged, leaving the player not playing.
	 */
	private void initMediaPlayer() {
		try {
			if (null == mediaPlayer) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ContentValues values = new ContentValues();
				// The uuid is escaped with sqlEscapeString; a null uuid becomes the text "null"
				// through String.valueOf.
				String whereClause = "name=" + DatabaseUtils.sqlEscapeString(String.valueOf(uuid));
				Log.e("liu", "eid=" + uuid);
				values.put("status",
						1);
				CallHistoryDatabase.getInstance(SipUAApp.mContext).update(
						"call_history", whereClause,
						values);
			}
		}

	};
	private String uuid;
	private boolean mServiceBound = false;
	private String mScreanWakeLockKey = TAG;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	private void findViewsAndSetListener(View paramView) {
		loudspeakerOnBT = (ImageView) this
				.findViewById(R.id.loudspeaker_on);
		loudspeakerOnBT.setOnClickListener(this);
		call_back = (ImageView) this.findViewById(R.id.call_back);
		call_back.setOnClickListener(this);
		im_portrait = (TextView) findViewById(R.id.im_portrait);
		tv_username = (TextView) findViewById(R.id.tv_username);

		tv_username.setText(username);
		// Requires a non-empty USERNAME extra, because substring(0, 1) throws on an empty string
		// and a null value throws NullPointerException.
		im_portrait.setText(username.substring(0, 1));
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Releases the wake lock and keyguard taken in onCreate; the player is released here only
		// if call_back has not already done so.
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
		if (null != mediaPlayer) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (null != callTime) {
			callTime.stop();
			callTime = null;
			mRecordTime = 0;
		}
		super.onDestroy();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.call_back:
			// Releasing and clearing the player before finish() means the null check in onDestroy
			// skips a second release.
			mediaPlayer.release();
			mediaPlayer = null;
			finish();

			break;
		case R.id.loudspeaker_on:
			// Pausing stores the elapsed time of the pause so that resuming can subtract the
			// paused interval from the display.
			if (mediaPlayer.isPlaying() && !isPause) {
				mediaPlayer.pause();
				isPause = true;
				mRecordTime = SystemClock.elapsedRealtime();
				callTime.stop();
				loudspeakerOnBT.setImageResource(R.drawable.bofang);
			} else {
				mediaPlayer.start();
				isPause = false;
				if (mRecordTime != 0) {
					// The base shifts forward by the paused interval. E.g. base 1000, paused at
					// 5000, resumed at 8000 gives base 4000, so the display stays at 4 s. If the
					// player was never paused, mRecordTime is 0 and the base restarts at now.
					callTime.setBase(callTime.getBase()+SystemClock.elapsedRealtime()-mRecordTime);
				} else {
				callTime.setBase(SystemClock.elapsedRealtime());
				}
				
				callTime.start();
				loudspeakerOnBT.setImageResource(R.drawable.zanting);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * A directory is summed recursively and a file is measured directly; any failure is logged and
	 * treated as size 0 before conversion to sizeType.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("file1","获取文件大小失败!");
		}
		return FormetFileSize(blockSize, sizeType);
	}

	@SuppressWarnings("resource")
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			size = fis.available();
			fis.close();
		} else {
			file.createNewFile();
		}
		return size;
	}

	/**
	 * Recurses through every subdirectory and adds up the sizes of all the files found.
	 */
	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	@SuppressWarnings("unused")
	private static String FormetFileSize(long fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		
		
		if (fileSize == 0) {
			return "0B";
		}
		if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值

	/**
	 * Locale.US keeps '.' as the decimal separator, which Double.valueOf needs; e.g. 1536 bytes
	 * with SIZETYPE_KB gives "1.50" and then 1.5. An unknown sizeType returns 0.
	 */
	private static double FormetFileSize(long fileS, int sizeType) {
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		double fileSizeLong = 0;
		switch(sizeType) {
		case SIZETYPE_B:
			fileSizeLong = Double.valueOf(df.format((double) fileS));
			break;
		case SIZETYPE_KB:
			fileSizeLong = Double.valueOf(df.format((double) fileS/1024));
			break;
		case SIZETYPE_MB:
			fileSizeLong = Double.valueOf(df.format((double) fileS/1048576));
			break;
		case SIZETYPE_GB:
			fileSizeLong = Double.valueOf(df.format((double) fileS/1073741824));
			break;
		default:
			break;
		}
		return fileSizeLong;
	}

	
}

/*
 * Full-screen incoming live-video alert: it wakes the screen, turns off the keyguard, loops the
 * ringtone and shows the caller number from the intent extras. Accepting stops the ring and opens
 * CameraPlayActivity with the stream URL. Rejecting only stops the ring and closes the screen. The
 * static mContext lets other code reach the running instance through getInstance until onDestroy
 * clears it. onDestroy also releases the wake lock under the key it received and turns the
 * keyguard back on.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.devyok.bluetooth.OkBluetooth;
import com.ralrebex.audio.AudioModeUtils;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.BluetoothDeviceAdapter;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.window.MyWindowManager;

import java.io.IOException;

import org.dratevan.sip.call.Call;
import org.dratevan.tools.MyLog;

public class LiveCallScreen extends com.ralrebex.screenhome.BaseActivity implements CallManager.OnRejectCallCompletedListener{
	private final static String TAG = "LiveCallScreen";
	/**
	 * Extra key for the stream address that CameraPlayActivity later plays.
	 */
	public static final String CMAERA_ADDRESS = "live-video-url";
	/**
	 * Extra key for the caller number shown on screen.
	 */
	public static final String CMAERA_NUM = "live-video-num";
	private String url;
	private String number;
	private ImageView end_call;
	private ImageView accept_call;
	TextView callNum = null;
	private MediaPlayer mMediaPlayer;
	public static LiveCallScreen mContext;
	/**
	 * Replaced by the key that wakeupScreen returns, and the same key is handed back when the wake
	 * lock is released in onDestroy.
	 */
	private String mScreanWakeLockKey = TAG;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before startRingtone runs, because that method uses mContext as the data-source
		// context.
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // The window is made a system alert type so it can appear above other apps.
        getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
		MyWindowManager.getInstance().disableKeyguard(this);
		setContentView(R.layout.livecallscreen);
		// The ring starts before the layout reads the extras, so it sounds even if the extras are
		// missing.
		startRingtone();
		YCAppBar.translucentStatusBar(LiveCallScreen.this, true);
		SharedPreferences orgNamePreferences = getSharedPreferences(
				"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = orgNamePreferences.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(LiveCallScreen.this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(LiveCallScreen.this);
		}
        final Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString(CMAERA_ADDRESS);
			number = bundle.getString(CMAERA_NUM);
		}
		callNum = (TextView) this.findViewById(R.id.form_id);
		// Without extras, the number is null and the field is left blank.
		callNum.setText(number);
		end_call = (ImageView) findViewById(R.id.end_call);
		accept_call = (ImageView) findViewById(R.id.accept_call);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v==accept_call){
					stopRingtone();
					Intent intent = new Intent(SipUAApp.mContext,
							CameraPlayActivity.class);
					// The stream URL from the extras is passed on, with an empty device id.
					intent.putExtra("cmaera_play_url", url);
					intent.putExtra("cmaera_imei", "");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// Closing this screen triggers onDestroy, which calls stopRingtone again. That
					// second call does nothing because the player was already set to null.
					finish();

				} else if(v==end_call){
					stopRingtone();
					finish();
				}
			}
		};
		accept_call.setOnClickListener(listener);
		end_call.setOnClickListener(listener);
	}
	private static final int START_BUTTON_TIMEOUT = 0;
	Handler buttonHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_BUTTON_TIMEOUT:
				break;
			}
		}
	};
	private void startRingtone() {
		Uri systemDefaultUri;
		mMediaPlayer = new MediaPlayer();
		// The audio style is set to 1 while ringing, and stopRingtone sets it back to 0.
		AudioModeUtils.setAudioStyle(1 ,false);
		systemDefaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		try {
			// A failure here is only printed. prepare below then throws IllegalStateException,
			// which is also caught, so the screen stays silent but still opens.
			mMediaPlayer.setDataSource(mContext, systemDefaultUri);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//如果蓝牙可用，则使用蓝牙通道
		int streamType = AudioManager.STREAM_RING;
		if(OkBluetooth.isBluetoothAvailable()) {
			// When Bluetooth is available, the adapter for the current device model picks the ring
			// stream, so the ring plays over the headset path.
			streamType = BluetoothDeviceAdapter.getCurrentModelAudioAdapter().streamTypeWithRing();
		}
		mMediaPlayer.setAudioStreamType(streamType);
		// Loops until stopRingtone is called, so it keeps ringing until the user presses a button.
		mMediaPlayer.setLooping(true);
		try {
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopRingtone(){
		if(mMediaPlayer!=null) {
			try {
				// stop can throw if the player never started; that is ignored so release still
				// runs.
				mMediaPlayer.stop();
			} catch (Exception e) {
			}
			mMediaPlayer.release();
			// Clearing the field makes repeat calls do nothing and ensures the audio style is
			// restored only once.
			mMediaPlayer = null;
			AudioModeUtils.setAudioStyle(0 ,false);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽掉一些按键
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:	
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ENDCALL:
			// Consuming the call, back and end-call keys means only the on-screen accept and
			// reject buttons can close the screen.
			return true;
		default:
			break;
		}		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRingtone();
		try {
			// Errors from releasing the wake lock or turning the keyguard back on are logged and
			// do not stop teardown.
			MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
			MyWindowManager.getInstance().reenableKeyguard(this);
		} catch (Exception e) {
			MyLog.e(TAG, "democallscreen ondestory error:"+e.toString());
		}
		// After this, getInstance returns null.
		mContext = null;
	}

	public static LiveCallScreen getInstance(){
		return mContext;
	}
	@Override
	public void onCompledted(Call call) {
		
	}
}

/*
 * Shows the screen for an incoming group broadcast call, answers it, and records it in call
 * history. onCreate reads the call parameters and shows the contact name and its first letter. It
 * registers a receiver for call-state and audio-stream changes and creates an empty PCM file. It
 * inserts a call_history row keyed by a fresh UUID, answers the call, and then opens a dialog.
 * Pressing the dialog's button posts message 1 to mHandle, which sets that row's status to 1. The
 * receiver starts the chronometer on state 3 and closes the screen on state 0, while the proximity
 * sensor updates the static pactive flag. onDestroy undoes the wake lock, keyguard, sensor and
 * receiver set up earlier.
 */
package com.ralrebex.sipua.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.ace.TestTools;
import com.ralrebex.audio.AudioModeUtils;
import com.ralrebex.bluetooth.ZMBluetoothManager;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.message.MessageTools;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.anta.AntaCallUtil;
import com.ralrebex.sipua.ui.anta.CameraCallManager;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.window.MyWindowManager;

import java.util.UUID;

/**
 * The activity is its own listener for clicks, long clicks and proximity sensor events, so
 * onClick, onLongClick and onSensorChanged below serve those roles.
 */
@SuppressLint("WrongViewCast") public class BroadcastActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, SensorEventListener{
static private final String TAG = "BroadcastActivity";

	/**
	 * Action of broadcasts carrying a new call state in the NEWSTATE extra; the receiver
	 * registered in onCreate matches on it.
	 */
	public static String ACTION_CHANGE_CALL_STATE = "com.ralrebex.sipua.ui.BroadcastActivity.CALL_STATE";
	public static String NEWSTATE = "callState";
	public static String PATH = "call_path";
	public static String USERNAME = "call_useranme";
	public static String userName = "--";
	/**
	 * Last call state delivered by the receiver; it is static, so it is shared by all instances,
	 * and onSaveInstanceState writes it out.
	 */
	public static int mState; // callState
	SensorManager sensorManager; // 感应器管理器
	Sensor proximitySensor; // 距离感应器
	/**
	 * A proximity reading counts as "near" only when it is below this value and below the sensor's
	 * maximum range.
	 */
	static final float PROXIMITY_THRESHOLD = 5.0f;
	boolean running = false;
	Thread t;
	public  Chronometer callTime;
	private View mRootView;
	private ImageView loudspeakerOnBT;
	private SharedPreferences preferences;
	private String mScreanWakeLockKey = TAG;
	
	private TextView im_portrait, tv_username;
	
	/**
	 * Handles two actions: call-state changes, which drive the chronometer and closing, and
	 * "stream changed", which picks which stream the volume keys control.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle data = intent.getExtras();
			if(intent.getAction().equals(ACTION_CHANGE_CALL_STATE)){
				// Only states 0 and 3 trigger work; any other value is stored in mState and
				// otherwise ignored.
				mState = data.getInt(NEWSTATE);
				switch(mState){
					// call disconnected
					case 0:
						Log.e("videoTrace", "22222222333333333");
						// Stopping and clearing the chronometer here means the null check in
						// onDestroy skips a second stop.
						if(null!=callTime){
							callTime.stop();
							callTime=null;
						}
						reSetControlStates();
						finish();
						break;
					// in call
					case 3: 
						// The first state 3 looks up and starts the chronometer; any later state 3
						// only resets its base.
						if(null==callTime){
							callTime = (Chronometer) findViewById(R.id.call_time);
							if (null != callTime)
								callTime.start();
						}
						// Resetting the base to now makes the displayed time count from the moment
						// the call connected; the wall-clock start is kept in CallUtil.
						callTime.setBase(SystemClock.elapsedRealtime());
						CallUtil.mCallBeginTime  = System.currentTimeMillis(); 
						// In speaker mode 2 the hardware volume keys are pointed at the voice-call
						// stream.
						if(RtpStreamReceiver_signal.speakermode == 2){
							setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
						}
						break;
				}
			}else if(intent.getAction().equals("stream changed")){
				// Stream code 0 selects the voice-call stream and 3 selects the music stream;
				// other codes leave the volume stream unchanged.
				int streamcode = data.getInt("key stream int");
				switch(streamcode){
					case 0:
						setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
						break;
					case 3:
						setVolumeControlStream(AudioManager.STREAM_MUSIC);
				}
			}	
		}
		
	};
	CallManager.CallParams mCallParams;
	/**
	 * onServiceConnected casts the binder to FloatCallWindowService.MyBinder, so a binder from
	 * another service would throw ClassCastException.
	 */
	private ServiceConnection mCallServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((FloatCallWindowService.MyBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	/**
	 * Clears the static keyboard flag and the mute flag, reinitialises AntaCallUtil and zeroes the
	 * call start time. It runs before finish() on every close path except onStop.
	 */
	protected void reSetControlStates() {
		isKeyBoardShow = false;
		isMuteOn = false;
		AntaCallUtil.reInit();
		CallUtil.mCallBeginTime = 0;
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The key returned here is what onDestroy passes back to release this screen wake lock.
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
		// Paired with reenableKeyguard in onDestroy, so the lock screen stays off only while this
		// activity exists.
		MyWindowManager.getInstance().disableKeyguard(this);
		final Intent intent = getIntent();
		mCallParams = CallManager.getCallParams(intent);
		// With no call id in the intent, the activity falls back to the current audio call's
		// parameters.
		if(TextUtils.isEmpty(mCallParams.getCallId()))
			mCallParams = CallManager.getAudioCallParams();
		uuid = intent.getExtras().getString(Receiver.UUID);
		mRootView=getLayoutInflater().inflate(R.layout.call_out_ui3, null);
		setContentView(mRootView);
		YCAppBar.translucentStatusBar(this, true);
		// A skinId of 0, the default when unset, selects light status-bar icons below.
		SharedPreferences preferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = preferences.getInt("skinId",0);
		YCAppBar.translucentStatusBar(this, true);
		if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
			StatusBarUtils.StatusBarLightMode(this);
		}
		findViewsAndSetListener(mRootView);
		String callnumber = mCallParams.getUsername();
		String contactName = ContactUtil.getUserName(callnumber);
		tv_username.setText(contactName);
		// The portrait letter comes from the contact name, or else from the number; if both are
		// empty the view keeps its layout text.
		if(!TextUtils.isEmpty(contactName)){
			im_portrait.setText(contactName.substring(0, 1));
		}else if(!TextUtils.isEmpty(callnumber)){
			im_portrait.setText(callnumber.substring(0, 1));
			
		}

		// Registered here and unregistered in onDestroy, so both actions reach this activity only
		// while it exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGE_CALL_STATE);
		filter.addAction("stream changed");
		registerReceiver(receiver, filter);

		// The file name is the current epoch milliseconds, e.g. 123456789 gives <audio
		// dir>/123456789.pcm.
		String fileNamePcm = String.valueOf(System.currentTimeMillis()) + "";

		String filePath2 = MessageTools.getAudioFilePath();

		filePath2 = filePath2 + "/";
		//创建pcm 文件
		String pcmpath = filePath2 + fileNamePcm + ".pcm";
		Log.e("liu","创建amr文件");
		TestTools.newPCMFile(pcmpath);
		// The PCM path is kept in AntaCallUtil.mNumber and also stored as the history row's path.
		AntaCallUtil.mNumber=pcmpath;
		String time = Tools.parseUnixTimeConstainSecond(Tools
				.getServerTimeNowL());

		// Removing the dashes from a 36-character UUID leaves 32 hex characters; this value
		// becomes the row's name and is the key mHandle later matches.
		uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
		ContentValues values = new ContentValues();
		values.put("path", AntaCallUtil.mNumber);
		values.put("begin_str", time);
		values.put("name", uuid);
		values.put("number", callnumber);
		Log.e("liu","创建amr文件"+AntaCallUtil.mNumber);
		values.put("eid", contactName);
		// The row is inserted without a status; the dialog confirmation sets status to 1.
		values.put("type", "Groupbroadcast");
		CallHistoryDatabase.getInstance(SipUAApp.mContext).insertAudio(
				"call_history", values);
		Log.e("liu","eid="+uuid);
		Log.e("liu", "answerCall"+callnumber+"contactName"+contactName);
		// The call is answered only after the history row exists, so the confirmation dialog
		// always has a row to update.
		CallUtil.answerCall();
		showlog();
	}

 
	
	/**
	 * Opens a one-button dialog; the click sends what=1 through mHandle instead of touching the
	 * database inside the listener.
	 */
	private void showlog() {
		new AlertDialog(BroadcastActivity.this).builder().setGone()
				.setMsg("请确认您正在接听广播,此广播需进行接听回执确认!")
				.setPositiveButton("已接听", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("liu", "onClick");
						Message message=mHandle.obtainMessage();
						message.what=1;
						mHandle.sendMessage(message);
					}
				}).show();

	}
	/**
	 * Only what == 1 is handled; it sets status 1 on the call_history row whose name equals uuid.
	 */
	Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what==1) {
				ContentValues values=new ContentValues();
				String whereClause="name='"+ uuid+ "'";
				Log.e("liu","eid="+uuid);
				values.put("status", 1);
				CallHistoryDatabase.getInstance(SipUAApp.mContext).update(
						"call_history", whereClause,
						values);
				 
			} 
		}

	};
	private String uuid;
	private boolean mServiceBound = false;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
    private void findViewsAndSetListener(View paramView)
    {
		loudspeakerOnBT = (ImageView)this.findViewById(R.id.loudspeaker_on);
		loudspeakerOnBT.setOnClickListener(this);
		im_portrait = (TextView) findViewById(R.id.im_portrait);
		tv_username = (TextView) findViewById(R.id.tv_username);
    }
	
    @Override
	protected void onResume()
    {
		// 初始化距离传感器
			if (sensorManager == null) {
	            sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
	            // 获得距离传感器
	            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	            // 注册传感器事件监听器,采用正常的延时
	            sensorManager.registerListener(this,
	            		proximitySensor,
	                    SensorManager.SENSOR_DELAY_NORMAL);
	          }
	
		Receiver.engine(this);
		
        super.onResume();
    
        CallManager.CallState callState = CallManager.getManager().getCallState(mCallParams);
        
		// When Bluetooth is needed and a headset is active, the speaker toggle is hidden.
		if (Settings.mNeedBlueTooth) {
			if (ZMBluetoothManager.getInstance() != null && ZMBluetoothManager.getInstance().isHeadSetEnabled()) {
				loudspeakerOnBT.setVisibility(View.GONE);
			}
		}
        Log.e("videoTrace", "333333"+callState);
        // Closes the screen if the receiver says the call notification should go and the call is
        // already IDLE.
        if(Receiver.isCallNotificationNeedClose()&&callState == CallManager.CallState.IDLE)
        {
        	reSetControlStates();
        	finish();
        }
    }

	@Override
	public void onStop() {
		super.onStop();
		running = false;
		// A converted state of 0 means the call is over, so leaving the foreground then also
		// closes the activity.
		if (CallManager.getManager().getCallState(mCallParams).convert() == 0
				) {
			finish();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The shared proximity flag starts as "far" each time the screen becomes visible, until a
		// sensor event says otherwise.
		pactive = false;
	}

	@Override
	protected void onDestroy() {
		if(callTime!=null){
			callTime.stop();
			callTime=null;
		}
		
		Tools.fos = null;
		
		releaseToneGenerator();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	
    /**
     * Release errors are only printed; the finally block clears the field, so a second call does
     * nothing.
     */
    private void releaseToneGenerator() {
        if (mToneGenerator != null) {
            try {
            	mToneGenerator.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	mToneGenerator = null;
            }
        }

    }
    private ToneGenerator mToneGenerator;
	private String CALL_STATE = "callstate";
	private boolean isMute = false;
	/**
	 * State is read before any action. If the notification needs closing, finish() is requested
	 * but the switch below still runs.
	 */
	public void onClick(View v) {

		CallManager mgr = CallManager.getManager();
		VideoManagerService.getDefault();
		int state = CallManager.getManager().getCallState(mCallParams)
				.convert();
		if (Receiver.isCallNotificationNeedClose()) {
			reSetControlStates();
			finish();
		}
		switch (v.getId()) {
		case R.id.end_call_1:
			if(null != callTime)
				{
				
				   callTime.stop();
				   callTime=null;
				}
			 // States 1, 2 and 3 count as an active call that must be rejected; for audio calls
			 // the user agent is first pointed at this call.
			 if ( state == 3
					|| state == 2
					|| state == 1) {
				 if (mCallParams != null && mCallParams.getCallType() == CallManager.CallType.AUDIO){
					mgr.setUserAgentAudioCall(mgr.getCall(mCallParams.getCallType(), mCallParams.getCallId()));
				}

				 CallUtil.rejectAudioCall();
			}
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			reSetControlStates();
			CameraCallManager.getDefault().stopVideo();
			finish();
			break;
		case R.id.loudspeaker_on:
			// isMute flips on each press: true shows the phonems icon and passes true to
			// setAudioStyle for the music stream, and false restores the phonej icon.
			if (isMute) {
				isMute = false;
				loudspeakerOnBT.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.phonej));
				AudioModeUtils.setAudioStyle(AudioManager.STREAM_MUSIC, false);
				break;
			} else {
				isMute = true;
				loudspeakerOnBT.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.phonems));
				AudioModeUtils.setAudioStyle(AudioManager.STREAM_MUSIC, true);
				break;
			}
			
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outstate) {

		// Saved under the "callstate" key.
		outstate.putInt(CALL_STATE, mState);
		super.onSaveInstanceState(outstate);
	}

	@Override
	public boolean onLongClick(View v) {
		// The switch has no cases, so every long press returns false and is not consumed.
		switch (v.getId()) {
		}
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Example: a reading of 0 on a sensor with maximum range 5 is near (pactive true), while a
		// reading of 5.0 is far.
		if (event.values[0] >= 0.0 && event.values[0] < PROXIMITY_THRESHOLD
				&& event.values[0] < event.sensor.getMaximumRange()) {
			final boolean newActiveState = true;
			pactive = newActiveState;
		} else {
			final boolean newActiveState = false;
			pactive = newActiveState;
		}
	}
	static boolean isKeyBoardShow = false;
	static public boolean pactive = false; // the sates of proximity sensor

	/**
	 * Either volume key silences the ringtone, and the event still goes to super so the volume
	 * also changes.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			Receiver.stopRingtone();

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			Receiver.stopRingtone();

		}
		return super.onKeyDown(keyCode, event);
	}
	boolean isMuteOn = false;
}

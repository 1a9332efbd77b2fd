/*
 * Shows a full-screen alarm notice for the AlarmBean in the starting intent, choosing its text and
 * whether Look is offered from the bean's addrStr. onCreate wakes the screen and lifts the
 * keyguard. It plays a looping alarm sound only when the alarm_audio_mode setting is on and
 * AntaCallUtil.isBroadcastCall is false. OK closes the notice, while Look closes it and opens
 * either CommonMessageMainActivity or LiteLocationActivity. Key hooks map Back to OK and map Menu,
 * call and confirm to Look. onDestroy stops the sound and releases what onCreate took.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.t190.ui.CommonMessageMainActivity;
import com.ralrebex.sipua.t190.ui.LiteLocationActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.anta.AntaCallUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;
import com.ralrebex.utils.AlarmBean;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.window.MyWindowManager;

public class MessageCallNotify extends BasicInjectKeyEventActivity{
	@Override
	    protected void onResume() {
	        super.onResume();
	    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageChange.upDateLanguage(this);
		    super.onConfigurationChanged(newConfig);
		    
	}
	private static final String TAG = "MessageCallNotify";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LanguageChange.upDateLanguage(SipUAApp.mContext);
			// The key returned by wakeupScreen is stored because onDestroy releases the wake lock
			// with the same value.
			mScreanWakeLockKey  = MyPowerManager.getInstance().wakeupScreen(mScreanWakeLockKey);
			MyWindowManager.getInstance().disableKeyguard(this);
			mTitleParent.setVisibility(View.GONE);
			setContentView(R.layout.lite_alarmnotify_activity);
			// The bean is a local read under the key "AlarmBean" and is captured by the Look
			// listener below. It must be present, since getAddrStr is called on it without a
			// check.
			AlarmBean bean = (AlarmBean)getIntent().getSerializableExtra("AlarmBean");
			mButtonLook = (TextView) findViewById(R.id.operation_tv);
			mButtonOk = (TextView) findViewById(R.id.cancel_tv);
			mTextViewString = (TextView) findViewById(R.id.tv_notify_msg);
			// For "alarms" the text is fixed and Look opens the message list. For "alarm" Look is
			// hidden and the layout's own text stays. Any other value, for example username "A"
			// and addrStr "Gate 3", shows "A在Gate 3发起告警" with Look leading to the location screen.
			if ("alarms".equals(bean.getAddrStr())) {
				mTextViewString.setText("收到告警信息");
				mButtonLook.setVisibility(View.VISIBLE);
			}else if ("alarm".equals(bean.getAddrStr())) {
				mButtonLook.setVisibility(View.GONE);
			}else {
				mTextViewString.setText(bean.getUsername() + "在" + bean.getAddrStr() + "发起告警");
				mButtonLook.setVisibility(View.VISIBLE);
			}
	
	
			mButtonOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					stopPlayer();
					finish();
				}
			});
			
			mButtonLook.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					stopPlayer();
					finish();
					// The same addrStr test picks the target here, and the "alarm" case never gets
					// here because Look is hidden.
					if ("alarms".equals(bean.getAddrStr())) {
						Intent intent = new Intent(
								MessageCallNotify.this,
								CommonMessageMainActivity.class);
						
						startActivity(intent);
					}else {
						Intent intent = new Intent(MessageCallNotify.this, LiteLocationActivity.class);
						// LiteLocationActivity receives the whole bean together with location_type
						// "sms".
						intent.putExtra("AlarmBean", bean);
						intent.putExtra("location_type", "sms");
						startActivity(intent);
					}
					
				}
			});
	
			// The setting falls back to Settings.DEFAULT_AlARM_AUDIO_MODE when it was never
			// stored.
			boolean isplay = SettingsDataUtil.getBooleanGQTSetting(SipUAApp.mContext, "alarm_audio_mode", Settings.DEFAULT_AlARM_AUDIO_MODE);
			//指挥调度界面启用广播话音之后，不主动响铃唱歌
			if (isplay && !AntaCallUtil.isBroadcastCall) {
				// When this branch is skipped, mMediaPlayer stays null and stopPlayer does
				// nothing.
				mMediaPlayer = MediaPlayer.create(this, R.raw.alarm);
				mMediaPlayer.start();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer arg0) {
						// After the first pass the sound restarts and looping is turned on, so it
						// repeats until stopPlayer.
						mMediaPlayer.start();
						mMediaPlayer.setLooping(true);
					}
				});
			}
		}
	private TextView mTextViewString;
	private TextView mButtonLook;
	private TextView mButtonOk;
	private String mScreanWakeLockKey = TAG;
	private MediaPlayer mMediaPlayer;


	@Override
	public void onBackPressed() {
		Log.e("notify_debug", "onBackPressed");
		
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back presses OK, and Menu presses Look only while Look is visible. Either way the event
	// continues to super.onKeyDown.
	Log.e("notify_debug", "KeyEvent"+event.getAction());
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		Log.e("notify_debug", "KEYCODE_BACK");
		mButtonOk.performClick();
	}
	else if(keyCode == KeyEvent.KEYCODE_MENU){
		Log.e("notify_debug", "KEYCODE_MENU");
		if(mButtonLook.getVisibility() == View.VISIBLE) {
			mButtonLook.performClick();
		}
	}
	
	return super.onKeyDown(keyCode, event);
}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onActivityResume() {
		super.onActivityResume();
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * This class keeps no static instance, so onDestroy only stops the sound and reverses the wake
	 * lock, keyguard and language steps of onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlayer();
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
	}


	public void stopPlayer() {
		// After release the field is set to null, so repeated calls are harmless. A failing stop
		// is ignored so that release still happens.
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	

	/**
	 * The caller's extras are kept, so the AlarmBean must already be in the given intent. NEW_TASK
	 * allows starting from the application context, and REORDER_TO_FRONT brings an existing notice
	 * forward.
	 */
	public static void startSelf(Intent intent) {
		Context context = SipUAApp.getAppContext();
		Intent intent2 = new Intent(intent);
		intent2.setClass(context, MessageCallNotify.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent2);
	}
	@Override
	protected boolean onMenuDown() {
	Log.e("notify_debug", "onMenuDown");
	// Look is pressed only while visible, so for an "alarm" bean Menu does nothing but is still
	// reported as handled.
	if(mButtonLook.getVisibility() == View.VISIBLE && mButtonLook != null) {
		mButtonLook.performClick();
	}
	return true;
	}
	
	@Override
	protected boolean onBackDown() {
	Log.e("notify_debug", "onBackDown");
	// Back acts as OK, as in onKeyDown (which a key the hooks handled no longer reaches)
	mButtonOk.performClick();
	return true;
	}
	
	/**
	 * The call key reuses the Menu behaviour.
	 */
	@Override
	protected boolean onCallDown() {
	Log.e("notify_debug", "onCallDown");
	return onMenuDown();
	}
	
	/**
	 * The confirm key also reuses the Menu behaviour.
	 */
	@Override
	protected boolean onConfrimDown() {
	Log.e("notify_debug", "onConfrimDown");
	return onMenuDown();
	}
	
}

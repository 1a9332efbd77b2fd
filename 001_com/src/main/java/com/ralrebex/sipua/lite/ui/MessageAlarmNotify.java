/*
 * Shows a full-screen alarm notice for the AlarmCallBean carried in the starting intent. onCreate
 * wakes the screen, lifts the keyguard, decodes the bean's Base64 event name as UTF-8, and shows
 * and speaks either a raised or a cleared alarm, chosen by whether a relieve time is set. A
 * bundled alarm sound starts at once and loops until stopPlayer runs from a button, a key handler
 * or onDestroy. OK only closes the notice, while Look closes it and opens
 * AlertMessageContentActivity for the bean's id. onDestroy undoes the wake lock and keyguard
 * changes made in onCreate, using the same key.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.ui.AlertMessageContentActivity;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.utils.AlarmCallBean;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Zed3SpeechSynthesizer;
import com.ralrebex.window.MyWindowManager;

import java.io.UnsupportedEncodingException;

import org.apache.commons.net.util.Base64;

public class MessageAlarmNotify extends BasicInjectKeyEventActivity{
	@Override
	    protected void onResume() {
	        super.onResume();
	    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageChange.upDateLanguage(this);
		    super.onConfigurationChanged(newConfig);
		    
	}
	    private static final String TAG = "MessageAlarmNotify";

	
	/**
	 * Points at the notice from the end of onCreate until onDestroy clears it, so getInstance
	 * returns null while no notice exists.
	 */
	private static MessageAlarmNotify instance; 
	
	 public static MessageAlarmNotify getInstance() {
	        return instance;
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LanguageChange.upDateLanguage(SipUAApp.mContext);
			// wakeupScreen returns the key that onDestroy must hand to releaseScreenWakeLock, so
			// the returned value replaces the TAG default.
			mScreanWakeLockKey  = MyPowerManager.getInstance().wakeupScreen(mScreanWakeLockKey);
			MyWindowManager.getInstance().disableKeyguard(this);
			mTitleParent.setVisibility(View.GONE);
			setContentView(R.layout.lite_alertnotify_activity);
			instance = this;
			// The bean must be present under the key "AlarmCallBean"; startSelf copies the
			// caller's extras, and the code below reads the bean without a null check.
			bean = (AlarmCallBean)getIntent().getSerializableExtra("AlarmCallBean");
			alertTitle = (LinearLayout)findViewById(R.id.alertTitle);
			iocn_a= (ImageView)findViewById(R.id.iocn_a);
			mButtonLook = (TextView) findViewById(R.id.operation_hz);
			mButtonOk = (TextView) findViewById(R.id.cancel_hz);
			mTextViewString = (TextView) findViewById(R.id.notify_msg);
			// the event item name arrives Base64-encoded
			String encodedName= bean.getEventItemName();
			byte[] decode = Base64.decodeBase64(encodedName);
			String name=null;
			try {
				 name = new String(decode,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

	    	// A relieve time that is neither null nor empty marks a cleared alarm. For example,
	    	// null or "" takes the else branch with the alert icon, the #aaFF0000 header and the
	    	// full spoken warning. Any other string takes this branch with the removealarm icon,
	    	// the #52ecab header and the name followed by "已解除".
	    	if(bean.getRelieveTime()!=null&&!"".equals(bean.getRelieveTime())){
	    		iocn_a.setImageResource(R.drawable.removealarm);
	    		alertTitle.setBackgroundColor(Color.parseColor("#52ecab"));
	    		mTextViewString.setText(name+" 已解除");
				Zed3SpeechSynthesizer.startSpeakingNoLimit(name+"已解除");
	    	}else{
	    		iocn_a.setImageResource(R.drawable.alert);
	    		alertTitle.setBackgroundColor(Color.parseColor("#aaFF0000"));
				mTextViewString.setText(name);
				Zed3SpeechSynthesizer.startSpeakingNoLimit("请注意，您收到一条"+name+"的告警，请及时进行查看和处理");
	    	}	
			// The sound is stopped before finish so it does not keep playing until onDestroy.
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
					// finish only schedules the close, so startActivity below still runs from this
					// context and passes the bean's id as "user_id".
					finish();
					Intent intent = new Intent(MessageAlarmNotify.this,AlertMessageContentActivity.class);
					intent.putExtra("user_id", bean.getId());
					startActivity(intent);
				}
			});
	
			// create returns a player that is already prepared, so start can follow directly.
			mMediaPlayer = MediaPlayer.create(this, R.raw.alarm);
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					mMediaPlayer.start();
					mMediaPlayer.setLooping(true);
				}
			});
		}
	
	/**
	 * A later alarm brought to the open notice replaces the shown one, as onCreate shows the
	 * first; the alarm sound goes on.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this alarm rather than the first one.
		setIntent(intent);
		// Only the text, icon, header and speech are refreshed here; the button listeners read the
		// bean field, so Look then opens the newest alarm's id.
		bean = (AlarmCallBean)intent.getSerializableExtra("AlarmCallBean");
		byte[] decode = Base64.decodeBase64(bean.getEventItemName());
		String name=null;
		try {
			name = new String(decode,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(bean.getRelieveTime()!=null&&!"".equals(bean.getRelieveTime())){
			iocn_a.setImageResource(R.drawable.removealarm);
			alertTitle.setBackgroundColor(Color.parseColor("#52ecab"));
			mTextViewString.setText(name+" 已解除");
			Zed3SpeechSynthesizer.startSpeakingNoLimit(name+"已解除");
		}else{
			iocn_a.setImageResource(R.drawable.alert);
			alertTitle.setBackgroundColor(Color.parseColor("#aaFF0000"));
			mTextViewString.setText(name);
			Zed3SpeechSynthesizer.startSpeakingNoLimit("请注意，您收到一条"+name+"的告警，请及时进行查看和处理");
		}
	}

	public AlarmCallBean bean;
	
	private LinearLayout alertTitle;
	private ImageView iocn_a;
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
	// Back acts as OK and Menu as Look, the latter only while Look is visible. The event still
	// goes on to super.onKeyDown afterwards.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The screen wake lock, keyguard and language steps below run after the sound is stopped,
		// and they mirror onCreate.
		if (instance!=null) instance = null;
		stopPlayer();
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
	}


	public void stopPlayer() {
		// Because the field is set to null after release, a second call does nothing. Any
		// exception from stop is ignored so that release still runs.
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
	 * Copies the caller's intent with its extras and points it at this class. NEW_TASK is needed
	 * to start from the application context. REORDER_TO_FRONT brings an existing notice forward,
	 * where onNewIntent shows the new alarm.
	 */
	public static void startSelf(Intent intent) {
		Context context = SipUAApp.getAppContext();
		Intent intent2 = new Intent(intent);
		intent2.setClass(context, MessageAlarmNotify.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent2);
	}
	@Override
	protected boolean onMenuDown() {
	Log.e("notify_debug", "onMenuDown");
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
	 * The call key behaves like Menu and opens the alarm's content when Look is visible.
	 */
	@Override
	protected boolean onCallDown() {
	Log.e("notify_debug", "onCallDown");
	return onMenuDown();
	}
	
	/**
	 * The confirm key also behaves like Menu.
	 */
	@Override
	protected boolean onConfrimDown() {
	Log.e("notify_debug", "onConfrimDown");
	return onMenuDown();
	}
}

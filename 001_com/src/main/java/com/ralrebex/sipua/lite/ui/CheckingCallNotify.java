/*
 * Shows a full-screen attendance check-in prompt built from the CheckingBean in the launching
 * intent. While the prompt is open, the screen is kept awake and the keyguard is disabled. The
 * prompt is spoken in a loop, and a countdown shows the seconds left. Confirming opens one of two
 * attendance screens, chosen by a stored mode. Declining or letting the countdown expire first
 * gets a location fix, then sends a result message through the current user agent and stores a row
 * in the checking_in table. Each exit path calls stopPlayer, which cancels the timer and ends the
 * speech loop.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.t190.ui.LiteAttendanceLocationActivity;
import com.ralrebex.sipua.t190.ui.LiteCheckingActivity2;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.utils.CheckingBean;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.location.LocationUtils;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3SpeechSynthesizer;
import com.ralrebex.window.MyWindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

public class CheckingCallNotify extends BasicInjectKeyEventActivity {
	
	private static final String TAG = "CheckingCallNotify";
	/**
	 * Default of sixty seconds in milliseconds; because the field is static, the value onCreate
	 * derives from the bean also stays in place for later instances.
	 */
	private static int MAX_WAIT_TIME = 60 * 1000;
	private TextView mButtonOk;
	private TextView mButtonLook;
	private TextView mTextViewString;
	/**
	 * stopPlayer sets this to null, so a second call skips the cancel.
	 */
	private TimeCount countTimer;
	private MediaPlayer mMediaPlayer;
	private boolean isPlayVoice = true;
	CheckingBean bean = null;
	/**
	 * onCreate replaces this with the key returned by wakeupScreen, and onDestroy releases the
	 * wake lock with it.
	 */
	private String mScreanWakeLockKey = "CheckingCallNotify";
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageChange.upDateLanguage(this);
		super.onConfigurationChanged(newConfig);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		// onDestroy reverses both the screen wake and the keyguard change made here.
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
		MyWindowManager.getInstance().disableKeyguard(this);
		setBasicTitle(getResources().getString(R.string.checking_hint));
		MyLog.e("checkingdbg","33333");
		setContentView(R.layout.lite_checkingnotify_activity);
		// The bean supplies the prompt text, the timeout and the fields of every reply sent below.
		bean = (CheckingBean) getIntent().getSerializableExtra("CheckingBean");
		mButtonOk = (TextView) findViewById(R.id.operation_tv);
		mButtonLook = (TextView) findViewById(R.id.cancel_tv);
		mTextViewString = (TextView) findViewById(R.id.tv_notify_msg);
		mTextViewString.setText(bean.getUsername()+"请您进行考勤签到");
		
		
		//bean.getTimeout() 把秒转换成毫秒
		MAX_WAIT_TIME = Integer.parseInt(bean.getTimeout())*1000;
		// The bean timeout is in seconds, so "30" gives 30000 ms, and the timer below ticks once a
		// second from 30 down.
		MyLog.e("checkingdbg","MAX_WAIT_TIME"+MAX_WAIT_TIME);
		MyLog.e("checkingdbg","bean.getNum"+bean.getNumber());
		countTimer = new TimeCount(MAX_WAIT_TIME, 1000);
		countTimer.start();
		
		// Confirm stops the timer and speech, closes, then opens LiteCheckingActivity2 when the
		// stored mode is 0 and the location attendance screen otherwise, passing the same bean; no
		// reply is sent from here.
		mButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlayer();
				finish();
				Intent investigationIntent;
				int mode=SharedPreferencesUtil.getAttendanceMode();
				if(mode==0){
					investigationIntent= new Intent(CheckingCallNotify.this,
						LiteCheckingActivity2.class);
				}else{
					investigationIntent= new Intent(CheckingCallNotify.this,
							LiteAttendanceLocationActivity.class);
				}
				investigationIntent.putExtra("CheckingBean", bean);
				startActivity(investigationIntent);
				
			}
		});
		
		// Decline sends result code 3; the send happens later, inside the location callback, after
		// this activity has already finished.
		mButtonLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocctionMessage(bean.getNumber(), 3,bean.getUsername(),bean.getIdentity(),bean.getE_id());
				stopPlayer();
				finish();
			}
		});
		
		// Each completion speaks the text again, so speech repeats until stopPlayer removes the
		// listener.
		Zed3SpeechSynthesizer.startSpeakingNoLimit(mTextViewString.getText()
				.toString());
		Zed3SpeechSynthesizer
				.setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

					@Override
					public void onCompleted() {
						MyLog.e("checkingdbg","3347");
						Zed3SpeechSynthesizer.startSpeakingNoLimit(mTextViewString.getText()
								.toString());
					}
				});
		
		
	}


	class TimeCount extends CountDownTimer {
		/**
		 * Looked up when the timer is constructed, which happens after setContentView in onCreate.
		 */
		TextView countView = (TextView) findViewById(R.id.textView2);

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Expiry shows (0) and is handled as no response through rejectRequest.
			countView.setText("(0" + ")");
			rejectRequest();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left, so 29400 ms displays (29).
			countView.setText("("
					+ millisUntilFinished / 1000 + ")");
		}
	}

	
	
	
	/**
	 * The id is a fixed eight-character prefix, then the whole seconds of (now minus
	 * SipdroidEngine.serverTimeVal), then 14 random characters from Tools; an offset of 1500000 ms
	 * gives "1500" in the middle.
	 */
	private String getMsgId() {
		String ip = "00000000";
		String time = String.valueOf((System.currentTimeMillis() - SipdroidEngine.serverTimeVal) / 1000);
		String randomStr = Tools.getRandomCharNum(14);
		return ip + time + randomStr;
	}
	//定位
	private void LocctionMessage(final String toValue,final int code,final String name,final String identity,final String e_id){
		// Both the success and failure callbacks send the reply, failure with empty address and
		// coordinates, so a reply goes out either way.
		LocationUtils.locateByBaiduMap(SipUAApp.mContext, new LocationUtils.LocateListener() {
			
			@Override
			public void onLocating() {
				
			}
			
			@Override
			public void onLocateSucceed(BDLocation locationBean) {
				MyLog.e("checkingdbg","bean.getNum222"+bean.getNumber());
				sendMessage(toValue, code, locationBean.getAddrStr(), name, identity, String.valueOf(locationBean.getLatitude()), String.valueOf(locationBean.getLongitude()), e_id);
			}
			
			@Override
			public void onLocateFiled() {
				MyLog.e("checkingdbg","bean.getNum333"+bean.getNumber());
				sendMessage(toValue, code, "", name, identity, "", "", e_id);
			}
		});
	}
	//发送信息
	private void sendMessage(String toValue,int code,String address,String name,String identity,String latitude,String longitude,String e_id){
		
		
		// The payload has the shape
		// {"result":[{identity,result,latitude,longitude,address,time}]}, with time as epoch
		// milliseconds in a string.
		JSONArray array=new JSONArray();
		JSONObject obj = new JSONObject();
		JSONObject Json = new JSONObject();
		long time=System.currentTimeMillis();
		try {
			Json.put("identity", identity);
			Json.put("result", code);
			Json.put("latitude", latitude);
			Json.put("longitude", longitude);
			Json.put("address",address);
			Json.put("time", String.valueOf(time));
			array.put(Json);
			obj.put("result", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msgId=getMsgId();
		MyLog.e("checkingdbg", "Json.toString()"+obj.toString());
		// The flag only selects the message type label; the body and id are the same in both
		// branches.
		if(DeviceInfo.AttendanceSMSType){
		Receiver.GetCurUA().SendCheckingMessage(toValue, obj.toString(), msgId, "SignUp-InterMsg-Res");
		}else{
		Receiver.GetCurUA().SendCheckingMessage(toValue, obj.toString(), msgId, "SignUp-Msg-Res");
		}
		// The local record stores mark 1, the same result code and the time formatted by Tools.
		SmsMmsDatabase mSmsMmsDatabase=new SmsMmsDatabase(SipUAApp.mContext);
		ContentValues mContentValues=new ContentValues();
		mContentValues.put("name", name);
		mContentValues.put("identity", identity);
		mContentValues.put("account", toValue);
		mContentValues.put("mark", 1);
		mContentValues.put("result", code);
		mContentValues.put("latitude", latitude);
		mContentValues.put("longitude",longitude);
		mContentValues.put("address", address);
		mContentValues.put("time", Tools.parseUnixTimeConstainSecond(time));
		mContentValues.put("attendance_id", e_id);
		mSmsMmsDatabase.insert("checking_in", mContentValues);
		// The row cap comes from preferences, default "50", and is passed to queryMaxNum for the
		// checking_in table.
		String preMaxNum = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",Context.MODE_PRIVATE)
				.getString("attendance_max_num", "50");
		mSmsMmsDatabase.queryMaxNum("checking_in", preMaxNum);
	}
	
	@Override
	public void onBackPressed() {
		Log.e("checkingdbg","onBackPressed");
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("checkingdbg","KeyEvent"+event.getAction()+"--keyCode--"+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Log.e("checkingdbg","KEYCODE_MENU");
			// Menu acts as confirm and back as decline; the event is still passed to super
			// afterwards.
			mButtonOk.performClick();
			break;

		case KeyEvent.KEYCODE_BACK:
			Log.e("checkingdbg","KEYCODE_BACK");
			mButtonLook.performClick();
			break;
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
		// Timer and speech stop first; the wake lock is then released with the key saved in
		// onCreate, and the keyguard is re-enabled.
		stopPlayer();
		super.onDestroy();
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
	}
	
	
	public void stopPlayer() {
		
		if(countTimer!=null){
		countTimer.cancel();
		countTimer=null;
		}

		Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
	}

	@Override
	protected boolean onMenuDown() {
		Log.e("checkingdbg","KEYCODE_MENU");
		mButtonOk.performClick();
		return true;
		
	}

	@Override
	protected boolean onBackDown() {
		
				Log.e("checkingdbg","onBackDown");
				// Skips the click if the view has not been set up yet.
				if(mButtonLook!=null)
				mButtonLook.performClick();
				
				return true;
		
		
	}

	@Override
	protected boolean onCallDown() {
		
		Log.e("checkingdbg","onCallDown");
		
		// The call and confirm keys both route to the same confirm path as menu.
		return onMenuDown();
	}

	@Override
	protected boolean onConfrimDown() {
		
		Log.e("checkingdbg","onConfrimDown");
		
		return onMenuDown();
	}
	/**
	 * This is the timeout path: it closes, stops the timer and speech, then sends result code 1
	 * once the location callback returns.
	 */
	void rejectRequest(){
		finish();
		stopPlayer();
		LocctionMessage(bean.getNumber(), 1,bean.getUsername(),bean.getIdentity(),bean.getE_id());
		
	}
	
	
	
}

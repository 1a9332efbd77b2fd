/*
 * Runs one voiceprint check-in for the person carried in the "CheckingBean" intent extra. On
 * creation it asks the service whether a voiceprint model exists for the identity. If one does, it
 * fetches a verification text and shows its first eight characters. The user holds the PTT key,
 * which arrives as broadcasts, to record, and on release the recording is uploaded against the
 * session id that came with the text. The result is reported through a location attempt followed
 * by a SIP message and a row in the local "checking_in" table. Code 0 means passed and code 2
 * means failed. Failure is reported after five failed attempts, on the back key, or when the timer
 * reaches the configured number of minutes.
 */
package com.ralrebex.sipua.t190.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.welbeno.audiotools.AudioRecorder;
import com.welbeno.audiotools.BezierWaveView;
import com.welbeno.audiotools.RecordListener;
import com.welbeno.smbsdk.business.InterfaceCallBack;
import com.welbeno.smbsdk.javabean.ResponseData;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SMBConstant;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.exceptions.ErrorEscape;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.utils.CheckingBean;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.location.LocationUtils;
import com.ralrebex.utils.Tools;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

public class LiteCheckingActivity2 extends BasicInjectKeyEventActivity {

	/**
	 * Static reference to the running instance, assigned in onActivityCreate before the receiver
	 * is registered through it.
	 */
	public static LiteCheckingActivity2  mContext;
	private static final String TAG = LiteCheckingActivity2.class.getSimpleName();
	private IntentFilter filter;

	/**录音用*/
	private AudioRecorder audioRecorder;
	/**
	 * Bytes of the latest recording, read in PTTup from the recorder under fileName.
	 */
	private byte[] recordData;
	private String fileName = "audioData";

	
	private SharedPreferences sharedPreferences;
	/**
	 * Timeout in minutes, read in initUi from "attendance_timeout_num" with a default of 3.
	 * sendMessage declares a local of the same name that holds a different preference.
	 */
	private int preMaxNum;
	
	/**
	 * Verification text. The display step needs at least eight characters because it formats
	 * characters 0–3 and 4–7.
	 */
	private String temp;//验证的文本
	private String idNumber;//id号码
	/**
	 * Session id from the latest getVerifyText reply. Verify sends whatever value is current here.
	 */
	private String SessionId;//返回会话
	private BezierWaveView bezierWaveView;

	private Timer timer;
	private TextView callTime;
	private long baseTimer;
	/**
	 * Set from the model-existence reply and read when the main handler receives -1.
	 */
	boolean isExit = false;
	private TextView mNumberTV;
	
	private CheckingBean bean;//实体类
	
	/**PTT录音广播通知*/
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// obtain() leaves what at 0, but the filter only admits these two actions, so each
			// broadcast maps to down (0) or up (1).
			Message message = Message.obtain();
			if (intent.getAction().equals("com.ralrebex.action.voiceprint_attendance_down")) {
				message.what = 0;
				
			}else if (intent.getAction().equals("com.ralrebex.action.voiceprint_attendance_up")) {
				message.what = 1;
			}
			
			handler.sendMessage(message);
		}
	};
	
	/**
	 * what 0 and 1 are PTT down and up, and -1 is the model-existence reply. Any other value is an
	 * error code posted by sendErrorMessage, with a displayable text in obj.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0://PTTdown
				PTTdown();
				break;
				
			case 1://PTTup
				PTTup();
		          
				break;
				
			// Only when a model exists does the flow go on to fetch a verification text. Otherwise
			// the screen stays open and shows a toast.
			case -1:
				if (isExit){
					getVerifyText();
				}else{
					MessageBoxBuilder.showToast(getApplicationContext(), "此用户还未创建声纹模型,请先预留模型");
				}
				break;
			default:
				MessageBoxBuilder.showToast(getApplicationContext(), msg.obj.toString());
				break;
			}
		}
		
	};
	
	private boolean passed = false;
	private double score = 0;
	/**
	 * Counts failed verifications, including upload errors. When it reaches 5, failure is reported
	 * and the screen closes.
	 */
	private int num = 0;//语音验证失败次数
	/**
	 * Drives the verification steps: -1 shows a new text, -2 carries an upload result, and any
	 * other value is an error code from uploadVerifyVoice.
	 */
	Handler mVerifyHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Log.e("VoiceDebug", "mmm="+String.format(getResources().getString(R.string.text), temp.substring(0, 4),temp.substring(4, 8)));
				// For a 12-character text, only characters 0–7 are formatted, as two groups of
				// four, into R.string.text.
				mNumberTV.setText(String.format(getResources().getString(R.string.text), temp.substring(0, 4),temp.substring(4, 8)));
				break;
			case -2:
				if (passed){
					MessageBoxBuilder.showToast(getApplicationContext(), "验证通过!");
					LocctionMessage(bean.getNumber(),0, bean.getUsername(),bean.getIdentity(),bean.getE_id());
					finish();
				}else{
					// With num at 4, a fifth failure makes it 5, reports code 2 and closes. Below
					// five, a fresh text and session are fetched for the next recording.
					num++;
					if (num >=5 ){
						LocctionMessage(bean.getNumber(),2, bean.getUsername(),bean.getIdentity(),bean.getE_id());
						finish();
					}else{
						MessageBoxBuilder.showToast(getApplicationContext(), "验证失败!");
						getVerifyText();
						
					}
					
				}
				break;
			
			default:
				// An upload error counts as a failed attempt, just like a failed match.
				num++;
				if (num >=5){
					LocctionMessage(bean.getNumber(),2, bean.getUsername(),bean.getIdentity(),bean.getE_id());
					MessageBoxBuilder.showToast(getApplicationContext(), "验证失败!");
					 finish();
				}else{
					MessageBoxBuilder.showToast(getApplicationContext(), msg.obj.toString());
					getVerifyText();
				}
				
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which this
			// plain Handler leaves empty.
			return false;
		}
	});
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		
		LanguageChange.upDateLanguage(this);
		
		setContentView(R.layout.lite_checkingnotify_activity_1);
		setBasicTitle("声纹考勤");
		mContext = this;
		
		sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		// The extra is required. Without it bean is null and the next line throws.
		bean =(CheckingBean) getIntent().getSerializableExtra("CheckingBean");
		idNumber = bean.getIdentity();
		
		filter = new IntentFilter();
		filter.addAction("com.ralrebex.action.voiceprint_attendance_down");
		filter.addAction("com.ralrebex.action.voiceprint_attendance_up");
		// Unregistered in onActivityDestroy, which checks that filter is non-null, and filter is
		// always set by this point.
		mContext.registerReceiver(mReceiver, filter);     
		// initUi creates the recorder and starts the timeout timer, so both exist before any PTT
		// message is handled.
		initUi();
		
		Log.e("VoiceDebug", "idNumber"+idNumber);
		// The reply only stores isExit and posts -1. The decision is made on the main thread in
		// handler.
		SipUAApp.getInstance().smbFactory.checkModelExistent(idNumber, new InterfaceCallBack() {
			
			@Override
			public void responseSuccess(ResponseData responseData) {
				isExit = responseData.isExisted();
				handler.sendEmptyMessage(-1);
				Log.e("VoiceDebug", "isExit"+isExit);
			}
			
			@Override
			public void responseFail(int code, String message) {
				sendErrorMessage(handler, code, message);
			}
		});	
	}
	
	/**定位,监听*/
	private void LocctionMessage(final String toValue,final int code,final String name,final String identity,final String e_id) {
		
		// A report is sent either way: with the located address and coordinates on success, or
		// with empty strings for all three when location fails.
		LocationUtils.locateByBaiduMap(SipUAApp.mContext,new LocationUtils.LocateListener() {
			
			@Override
			public void onLocating() {
				
			}
			
			@Override
			public void onLocateSucceed(BDLocation locationBean) {
				sendMessage(toValue, code, locationBean.getAddrStr(), name, identity, String.valueOf(locationBean.getLatitude()), String.valueOf(locationBean.getLongitude()),e_id);
				
			}
			
			@Override
			public void onLocateFiled() {
				sendMessage(toValue, code,"", name, identity, "", "", e_id);
			}
		});
	}


	private void sendMessage(String toValue,
			final int code,String address, String name, String identity, String latitude, String longitude,String e_id) {
		
		// The body takes the form {"result":[{identity, result, latitude, longitude, address,
		// time}]}, with time as milliseconds in text form.
		JSONArray array = new JSONArray();//结果列表
		JSONObject obj = new JSONObject();//结果array
		JSONObject Json = new JSONObject();//identity result
		
		// One timestamp feeds both the JSON and the database row, where it is formatted with
		// seconds, so the two records agree.
		long time = System.currentTimeMillis();
		try {
			Json.put("identity", identity);
			Json.put("result", code);
			Json.put("latitude", latitude);//纬度
			Json.put("longitude", longitude);//经度
			Json.put("address", address);//地址
			Json.put("time", String.valueOf(time));//时间戳
			array.put(Json);
			obj.put("result", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msgId =getMsgId();
		
		MyLog.e("VoiceDebug", "Json.toString()"+obj.toString());
		int mode = SharedPreferencesUtil.getAttendanceMode();
		// The static DeviceInfo flag picks the message kind, "SignUp-InterMsg-Res" or
		// "SignUp-Msg-Res". The body is the same in both cases.
		if (DeviceInfo.AttendanceSMSType){	
			Receiver.GetCurUA().SendCheckingMessage(toValue,obj.toString(),msgId,"SignUp-InterMsg-Res");
		}else{
			Receiver.GetCurUA().SendCheckingMessage(toValue,obj.toString(),msgId,"SignUp-Msg-Res");
		}
		SmsMmsDatabase mSmsMmsDatabase = new SmsMmsDatabase(SipUAApp.mContext);
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("type", mode);//模式
		mContentValues.put("name", name);//姓名
		mContentValues.put("identity", identity);//身份证
		mContentValues.put("mark",1);//标记位
		mContentValues.put("result", code);//验证结果
		mContentValues.put("latitude", latitude);//纬度
		mContentValues.put("longitude", longitude);//经度
		mContentValues.put("address", address);//位置

		mContentValues.put("time", Tools.parseUnixTimeConstainSecond(time));//考勤时间
		mContentValues.put("attendance_id", e_id);//考勤通知ID
		
		// 插入后按设置的最大值 preMaxNum 查询
		mSmsMmsDatabase.insert("checking_in", mContentValues);
		// This local shadows the field of the same name. It reads the string key
		// "attendance_max_num", default "50", and passes it to queryMaxNum after the insert.
		String preMaxNum = sharedPreferences.getString("attendance_max_num", "50");
		mSmsMmsDatabase.queryMaxNum("checking_in", preMaxNum);
	}
	
	/* 获取msgId */
	private String getMsgId() {
		// The id is eight fixed characters, then the current time minus
		// SipdroidEngine.serverTimeVal in whole seconds, then 14 random characters. A difference
		// of 1,234,567 ms gives "1234" in the middle, so the total length depends on the digit
		// count.
		String ip = "00000000";
		String time = String.valueOf((System.currentTimeMillis() - SipdroidEngine.serverTimeVal)/1000);
		String randomStr = Tools.getRandomCharNum(14);
		return ip + time + randomStr;
	}

	@Override
	public void onActivityStart(){
		
	}
	@Override
	public void onActivityPause(){

	}

	@Override
	public void onActivityStop() {
		 // Together with onActivityResume, this keeps the PTT switch preference on only between
		 // resume and stop.
		 SharedPreferencesUtil.setPTTswitch(false);  
	}

	@Override
	public void onActivityResume(){
		SharedPreferencesUtil.setPTTswitch(true);
	}

	@Override
	public void onActivityDestroy(){
		if(filter != null){
			unregisterReceiver(mReceiver);
		}
		
		// Stops any recording in progress and cancels the timer, so its task no longer posts
		// timeout or clock messages once the screen is gone.
		if (audioRecorder != null){
			audioRecorder.stop();
		}
		
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public int getContentViewId(){
		return 0;
	}

	/**
	 * PTT击键反应
	 */
	private void PTTdown(){
		startRecord();
	}

	private void PTTup(){
		// The recorder is stopped before its data is read under the same fileName. A null result
		// shows a toast and uploads nothing, leaving num unchanged.
		stopRecord();
		recordData = audioRecorder.getRecordData(fileName, SMBConstant.isCompress);
		if (recordData != null){
			Verify(recordData);
		}else {
			MessageBoxBuilder.showToast(this, "语音为空");
		}
		
	}

	/**
	 * 返回键: 上报验证失败并退出
	 */
	@Override
	protected boolean onBackDown() {
		Log.d(TAG, "onBackDown");
		// Leaving with back is reported as a failure (code 2), the same as a timeout.
		LocctionMessage(bean.getNumber(),2, bean.getUsername(),bean.getIdentity(),bean.getE_id());
		MessageBoxBuilder.showToast(getApplicationContext(), "验证失败!");
		finish();
		return true;
	}

	protected boolean onCallDown(){
		return true;
	}
	/**
	 * 开始录音
	 */
	private void startRecord() {
		audioRecorder.startRecording(fileName);
	}
	
	private void stopRecord() {
		audioRecorder.stop();
	}
	
	private void getVerifyText(){
		// On success, temp and SessionId are stored before -1 is posted, so the display step and
		// the next upload both see the new values. Errors go to the main handler, which only shows
		// a toast and does not count toward num.
		SipUAApp.getInstance().smbFactory.getVerifyText(idNumber, new InterfaceCallBack() {
			
			@Override
			public void responseSuccess(ResponseData responseData) {
				temp = responseData.getText();
				SessionId = responseData.getSession_id();
				Log.e("VoiceDebug", "temp"+temp);
				Log.e("VoiceDebug", "SessionId received");
				mVerifyHandler.sendEmptyMessage(-1);
				
			}
			
			@Override
			public void responseFail(int code, String message) {
				sendErrorMessage(handler, code, message);
				
				
			}
		});
	}
	
	private void sendErrorMessage(Handler handler,  int code, String message){
		// what carries the raw code, so a code that equals one of the target handler's own cases
		// is dispatched as that case. obj holds the text from ErrorEscape.
		Message m=new Message();
		m.what=code;
		m.obj= ErrorEscape.errorCode(code);
		handler.sendMessage(m);
	}
	
	/**
	 * 语音验证
	 */
	private void Verify(byte[] data){
		// passed and score are stored before -2 is posted, so mVerifyHandler reads the result from
		// those fields.
		SipUAApp.getInstance().smbFactory.uploadVerifyVoice(SessionId, data, new InterfaceCallBack() {
			
			@Override
			public void responseSuccess(ResponseData responseData) {
				passed = responseData.isPassed(); 
				score = responseData.getScore();
				Log.e("VoiceDebug", "score=="+score);
				
				mVerifyHandler.sendEmptyMessage(-2);
			}
			
			@Override
			public void responseFail(int code, String message) {
				sendErrorMessage(mVerifyHandler, code, message);
			}
		});
	}
	
	@SuppressLint("ShowToast")
	private void initUi(){
		mNumberTV = (TextView)findViewById(R.id.tv_text_number);
		audioRecorder = new AudioRecorder(getApplicationContext());
		audioRecorder.setOnRecordListener(recordListener);
		
		bezierWaveView = (BezierWaveView)findViewById(R.id.for_draw);
		
		
		callTime = (TextView) findViewById(R.id.call_time);
		preMaxNum = sharedPreferences.getInt("attendance_timeout_num", 3);
		// elapsedRealtime is monotonic, so wall-clock changes do not shift the elapsed time or the
		// timeout.
		baseTimer = SystemClock.elapsedRealtime();//获取简单的时间戳
		final Handler startTimehandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {				
				if (msg.what == 0) {
					LocctionMessage(bean.getNumber(),2, bean.getUsername(),bean.getIdentity(),bean.getE_id());
					finish();
				}
				if (msg.what == 1 && callTime != null) {
					callTime.setText((String) msg.obj);
				}
			}
		};
		if (timer == null) {
			timer = new Timer();
			// Runs on the Timer's own thread and only posts messages; startTimehandler does the UI
			// work. With a 3-minute timeout, the tick at 180 s posts 0, which reports failure and
			// finishes. Earlier ticks post text, such as "01:35" at 95 s.
			TimerTask tTask = new TimerTask() {
				@Override
				public void run() {
					int time = (int) ((SystemClock.elapsedRealtime() - baseTimer) / 1000);
					Log.d("VoiceDebug","time==" + time);
					if (time == preMaxNum*60) {
						Message msg = new Message();
						msg.what = 0;
						startTimehandler.sendMessage(msg);
					} else {
						// time % 3600 / 60 gives the minutes within the hour, so the clock wraps
						// after an hour: 3,725 s shows "02:05".
						String mm = new DecimalFormat("00").format(time % 3600 / 60);
						String ss = new DecimalFormat("00").format(time % 60);
						String timeFormat = new String(mm + ":" + ss);// 03:35
						Message msg = new Message();
						msg.what = 1;
						msg.obj = timeFormat;
						startTimehandler.sendMessage(msg);
					}
				}
			};
			// The first run is immediate, then it repeats every 1000 ms.
			timer.schedule(tTask, 0, 1000);
		}
	}

	/**
	 * Feeds the volume and buffer of each chunk to the wave view while recording, and resets the
	 * view with volume 0 on stop.
	 */
	RecordListener recordListener = new RecordListener() {
		
		@Override
		public void onStartRecord() {
			Log.d(TAG, "onStartRecord");
			
		}
		
		@Override
		public void onStopRecord() {
			Log.d(TAG, "onStopRecord");
			bezierWaveView.start(0, null);
		}
		
		@Override
		public void onRecording(int volumeDb, ByteBuffer byteBuffer) {
			bezierWaveView.start(volumeDb, byteBuffer.array());
		}
	};

}

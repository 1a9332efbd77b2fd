/*
 * Detects a double press of the custom key and reads out a short status list of battery level,
 * network signal and, outside the zh build, the account name and app version. Press counting uses
 * the counters in SipUAApp (count, firsttime, secondetime) under a lock on SipUAApp.class.
 * Playback is driven by mHandler in a loop. PLAY_NEXT_RECORD speaks the head of playList. The
 * speech-completed listener schedules PLAY_DELETE one second later, and that message removes the
 * spoken item and speaks the next one. When the list is empty, the loop stops and the listener is
 * removed.
 */
package com.ralrebex.sipua.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomDoubleClickReceiver extends BroadcastReceiver {

	private static final String TAG = CustomDoubleClickReceiver.class
			.getSimpleName();
	/**
	 * The list is owned by the handler loop: items leave it only through PLAY_DELETE, and a new
	 * double press clears it.
	 */
	private final List<String> playList = new ArrayList<String>();
	private int index;
	private static final int PLAY_NEXT_RECORD = 1;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.ralrebex.action.CUSTOM_KEY_DOWN".equals(action)) {
			boolean isAudioIncoming = PttManagerService.getDefault()
					.isAudioIncomming();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down"
					+ " audio in = "
					+ isAudioIncoming);
			boolean isAudioAccepted = PttManagerService.getDefault()
					.isAudioAccepted();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down"
					+ " audio accepted = "
					+ isAudioAccepted);
			boolean isOutGoingCall = PttManagerService.getDefault()
					.isOutGoingCall();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down"
					+ " out going call = "
					+ isOutGoingCall);
			if (!isAudioIncoming && !isAudioAccepted && !isOutGoingCall) {
				doubleClick();
			}
		}
	}

	/**
	 * 双击事件检测
	 * 
	 */
	private void doubleClick() {
		synchronized (SipUAApp.class) {
		// The press counter lives in SipUAApp and is guarded by the SipUAApp.class lock, which the
		// timer task also takes before resetting it.
		SipUAApp.count++; // 计算双击间隔内单击次数

		// 计算双击间隔
		final Timer timer = new Timer();
		// Every press schedules its own reset 500 ms later. Example: presses at 0 and 300 ms give
		// count 2 at 300 ms. Presses at 0 and 600 ms do not, because the reset at 500 ms makes the
		// second press a first press again.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (SipUAApp.class) {
					SipUAApp.count = 0;
					SipUAApp.firsttime = 0;
					SipUAApp.secondetime = 0;
				}
				timer.cancel();
			}
		}, 500);

		// 第一次单击
		if (SipUAApp.count == 1) {
			SipUAApp.firsttime = System.currentTimeMillis();
			// 第二次单击
		} else if (SipUAApp.count == 2) {
			SipUAApp.secondetime = System.currentTimeMillis();
			// 是否是双击
			if (SipUAApp.secondetime - SipUAApp.firsttime < 500) {
				// Pending playback messages and the old list are discarded, so a new double press
				// restarts the announcement from its first item.
				mHandler.removeMessages(PLAY_DELETE);
				mHandler.removeMessages(PLAY_NEXT_RECORD);
				playList.clear();
				Logger.info(TAG , "playList.clear...");

				String batteryResult = SipUAApp.getInstance().getBatterySize();
				Zed3Log.debug("testspeech",
						"IntentHandlerService#onResult() battery size = "
								+ batteryResult);

				StringBuffer sb = new StringBuffer(128);
				// The battery text is built only for an integer from 0 to 100, for example "85"
				// giving the battery label, " ： 85" and "%". Otherwise an empty string is still
				// added as the first item.
				if (!TextUtils.isEmpty(batteryResult)
						&& verfyBatterysize(batteryResult)) {
					sb.append(SipUAApp.getResString(R.string.battery_size))
							.append(" ： ").append(batteryResult).append("%");
				}
				String batterySize = sb.toString();
				Logger.info(TAG , "batterySize = %s" , batterySize);
				playList.add(batterySize);
				String signal = SystemService.getNetworkSignal();
				playList.add(signal);
				Logger.info(TAG , "networkSignal = %s", signal);
				// Account and version are announced only when LocalConfigSettings reports a build
				// other than the zh version.
				if (!LocalConfigSettings.isZhVersion()) {
					StringBuffer accountBuff = new StringBuffer(128);
					String username = SharedPreferencesUtil.getUsername();
					accountBuff.append(SipUAApp.getResString(R.string.account))
							.append("：").append(username);
					String account = accountBuff.toString();
					playList.add(account);
					Logger.info(TAG , "account = %s", account);
					
					StringBuffer verBuff = new StringBuffer(128);
					verBuff.append(SipUAApp.getResString(R.string.version))
							.append("：")
							.append(Tools.getVersionName(SipUAApp.getAppContext()));
					String version = verBuff.toString();
					playList.add(version);
					Logger.info(TAG , "versionName = %s", version);
				}
				
				Logger.info(TAG , "playList.size == %s",playList.size());
				Logger.info(TAG, "play start");
				Message msg = new Message();
				msg.what = PLAY_NEXT_RECORD;
				// Playback starts one second after the double press, through the handler rather
				// than directly.
				mHandler.sendMessageDelayed(msg , DELAY_TIME);
			}
			// The counters are reset on every second press, whether or not it qualified.
			// Cancelling stops only this press's timer, and the earlier timer later resets values
			// that are already zero.
			SipUAApp.count = 0;
			SipUAApp.firsttime = 0;
			SipUAApp.secondetime = 0;
			timer.cancel();
		}
		}
	}

	/**
	 * Returns true only when the text parses as an int from 0 to 100. "101" and "abc" both give
	 * false, and the exception is only logged.
	 */
	private boolean verfyBatterysize(String battery) {
		try {
			int result = Integer.parseInt(battery);
			Log.i(TAG, "verfyBatterysize result = " + result);
			if (0 <= result && result <= 100) {
				return true;
			}
		} catch (Exception e) {
			Log.i(TAG, "verfyBatterysize exception ");
			e.printStackTrace();
		}
		return false;
	}

	private String getResult(boolean isOpened) {
		String result = null;
		if (DeviceInfo.CONFIG_VERSION_TYPE == 1) {
			if (isOpened) {
				result = "Wifi is off";
			} else {
				result = "Wifi is on";
			}
		} else {
			if (isOpened) {
				result = SipUAApp.getResString(R.string.wifi_is_off);
			} else {
				result = SipUAApp.getResString(R.string.wifi_is_on);
			}
		}
		return result;
	}
	/**
	 * Runs the playback loop. PLAY_NEXT_RECORD speaks the head item, and PLAY_DELETE drops the
	 * item just spoken before continuing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case PLAY_NEXT_RECORD:
				playList();
				break;
			case PLAY_DELETE:
				// The message carries the spoken text, and remove(Object) drops the first equal
				// entry, which is the head item that was played.
				String playedText = (String) msg.obj;
				//删除播放过的语音提示
				playList.remove(playedText);
				//从消息中删除已播放的项
				mHandler.removeMessages(PLAY_DELETE);
                if(playList.size() == 0) {
                	
                	Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
                	Logger.info(TAG, "==play end==");
                	return;
                }
                
				playList();
				
				break;
			default:
				break;
			}
		};
	};
	private static final int DELAY_TIME = 1000;
	private static final int PLAY_DELETE = 2;
	
	/**
	 * Speaks the head item only when the synthesizer is idle. The item stays in the list until the
	 * PLAY_DELETE scheduled by its completion callback removes it.
	 */
	public void playList() {
        Logger.info(TAG, "enter-playList.length = %s" , playList.size());
        
		if (playList != null && playList.size() > 0) {
			Logger.info(TAG, "Zed3SpeechSynthesizer.isSpeaking() = %s", Zed3SpeechSynthesizer.isSpeaking());
			if(false == Zed3SpeechSynthesizer.isSpeaking()) {
				final String playContent = playList.get(0);
				Logger.info(TAG , "playing record = %s" , playContent);
				Zed3SpeechSynthesizer.startSpeakingNoLimit(playContent);
                Zed3SpeechSynthesizer.setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

                	@Override
                	public void onCompleted() {
                		new Exception("====onCompleted====").printStackTrace();
                		Logger.info(TAG , "completed" + "-playList.length = %s" , playList.size());
                		
                        // If a delete is already pending, the callback returns, so repeated
                        // completion callbacks do not queue a second removal.
                        if (mHandler.hasMessages(PLAY_DELETE)) 
                        	return;
                		if(playList.size() == 0) {
                			//删除继续播放的消息
                			mHandler.removeMessages(PLAY_NEXT_RECORD);
                			Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
                			Logger.info(TAG, "===play end===");
                			return;
                		}
                		Message msg = new Message();
                		msg.what = PLAY_DELETE;
                		msg.obj = playContent;
                		// The one-second delay spaces successive announcements, and the delete
                		// message then triggers playback of the next item.
                		mHandler.sendMessageDelayed(msg ,DELAY_TIME);
                	}
                });
			}
		}
	}

}

/*
 * Keeps the app's talk-back audio state in line with push-to-talk group events and Bluetooth
 * headset events, through one shared instance returned by getInstance. create must run first. It
 * clears and re-registers observers on PttManagerService and listeners on SystemStateDispater,
 * then restores and applies the stored audio mode, then calls resume. Group state changes drive
 * SoundLedControler start and complete cues. Bluetooth connect and disconnect callbacks switch the
 * static mode fields between 14 and 13. The class also orders GroupListInfo lists by group name
 * with a China-locale collator.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.ralrebex.audio.AudioUtil;
import com.ralrebex.bluetooth.ZMBluetoothManager;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.MyHandler;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.dratevan.tools.GroupListInfo;

public class TalkBackNew implements Comparator<GroupListInfo>{
	/**
	 * Static and shared by all callers. The start, stop and reInitModeButtons methods overwrite
	 * it, and create reloads it from AudioUtil's stored custom mode.
	 */
	public static int mAudioMode = 13;//记录当前模式
	/**
	 * Written only by the Bluetooth start and stop methods, which copy the mode that was in effect
	 * just before the switch.
	 */
	public static int mLastAudioMode = 13;//上次模式
	public static boolean mIsBTServiceStarted;//蓝牙连接状态
	public static final String ACTION_GETSTATUS_MESSAGE = "com.ralrebex.sipua.ui_groupstatelist";//接收SIP中GroupStateList对象

	/**
	 * Created eagerly when the class loads. trimMemory sets it to null, and getInstance returns
	 * null after that.
	 */
	private static TalkBackNew sDefault = new TalkBackNew();
	
	public void sendBroadcast(Intent intent) {
		SipUAApp.mContext.sendBroadcast(intent);
	}

	private void tip(String text) {
		Zed3SpeechSynthesizer.startSpeaking(MainActivity.getInstance(), text);
	}
	
	public void create() {
		// Clearing first keeps repeated create calls from stacking duplicate observers on the
		// shared service.
		PttManagerService.getDefault().removeAllObservers();

		PttManagerService.getDefault().addOnPttGroupChangedObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (null != data) {
					PttGrp grp = (PttGrp) data;
				}
			}
		});
		
		PttManagerService.getDefault().addOnPttGroupStateChangedObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (null != data) {
					PttGrp.E_Grp_State state = (PttGrp.E_Grp_State) data;
					String stateString = ShowPttStatus(state);
					PttManagerService PMS = PttManagerService.getDefault();
					// A cue is dispatched only when PttManagerService reports no audio call
					// accepting, accepted, emergency or incoming, so group cues do not override an
					// active call. Otherwise the branch only logs. Talking, listening and queueing
					// all lead to TALK_START, while shutdown and idle lead to TALK_COMPLETE.
					if (PttGrp.E_Grp_State.GRP_STATE_TALKING == state || PttGrp.E_Grp_State.GRP_STATE_LISTENING == state) {// 讲话
						Log.e("xxxx", "讲话  = " + stateString);
						if (!PMS.isAudioAccepting() && !PMS.isAudioAccepted() && !PMS.isAudioEmergency() && !PMS.isAudioIncomming()) {
							SoundLedControler.dispatch(SoundLedControler.State.TALK_START);
						} else {
							Log.e("xxxx", "讲话  = " + stateString + " break");
						}
					} else if (PttGrp.E_Grp_State.GRP_STATE_LISTENING == state) {// 听讲
						Log.e("xxxx", "听讲  = " + stateString);
						if (!PMS.isAudioAccepting() && !PMS.isAudioAccepted() && !PMS.isAudioEmergency() && !PMS.isAudioIncomming()) {
							SoundLedControler.dispatch(SoundLedControler.State.TALK_START);
						} else {
							Log.e("xxxx", "听讲 = " + stateString + " break");
						}
					} else if (PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN == state) {// 关闭
						Log.e("xxxx", "关闭  = " + stateString);
						if (!PMS.isAudioAccepting() && !PMS.isAudioAccepted() && !PMS.isAudioEmergency() && !PMS.isAudioIncomming()) {
							SoundLedControler.dispatch(SoundLedControler.State.TALK_COMPLETE);
						} else {
							Log.e("xxxx", "关闭  = " + stateString + " break");
						}
					} else if (PttGrp.E_Grp_State.GRP_STATE_IDLE == state) {// 空闲
						if (!PMS.isAudioAccepting() && !PMS.isAudioAccepted() && !PMS.isAudioEmergency() && !PMS.isAudioIncomming()) {
							SoundLedControler.dispatch(SoundLedControler.State.TALK_COMPLETE);
						} else {
							Log.e("xxxx", "空闲  = " + stateString);
						}
						Log.e("xxxx", "空闲  = " + stateString);

					} else if (PttGrp.E_Grp_State.GRP_STATE_QUEUE == state) {// 排队
						if (!PMS.isAudioAccepting() && !PMS.isAudioAccepted() && !PMS.isAudioEmergency() && !PMS.isAudioIncomming()) {
							SoundLedControler.dispatch(SoundLedControler.State.TALK_START);
						} else {
							Log.e("xxxx", "关闭  = " + stateString + " break");
						}

						Log.e("xxxx", "排队  = " + stateString);
					}
				}
			}
		});

		PttManagerService.getDefault().addOnNotifyGroupChangeObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
			}
		});

		// SCO audio link events are forwarded to PttManagerService, and a failed connect is
		// handled the same way as a disconnect.
		SystemStateDispater.getDispatcher().addOnScoStateChangedListener(new SystemStateDispater.OnScroConnectStateChangedListenerAdapter() {
			@Override
			public void onSCOAudioDisconnected() {
				super.onSCOAudioDisconnected();
				PttManagerService.getDefault().bluetoothDisconnected();
			}

			@Override
			public void onSCOAudioConnected() {
				super.onSCOAudioConnected();
				PttManagerService.getDefault().bluetoothConnected();
			}

			@Override
			public void onSCOAudioConnectFailed() {
				super.onSCOAudioConnectFailed();
				PttManagerService.getDefault().bluetoothDisconnected();
			}
		});

		SystemStateDispater.getDispatcher().addOnHspStateChangedListener(new SystemStateDispater.OnHspConnectStateChangedListener() {
			@Override
			public void onDeviceDisConnecting(BluetoothDevice mDevice) {
			}

			@Override
			public void onDeviceDisConnected(BluetoothDevice mDevice) {
				// The mode switch runs two seconds after the callback, on a Handler bound to the
				// calling thread's Looper, so that thread must have one.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("dwtag", "run enter");
						stopBluetoothAudioMode();
						Log.i("dwtag", "run exit");
					}
				}, 2000);

			}

			@Override
			public void onDeviceConnecting(BluetoothDevice mDevice) {
			}

			@Override
			public void onDeviceConnected(BluetoothDevice mDevice) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("dwtag", "run enter");
						startBluetoothAudioMode();
						Log.i("dwtag", "run exit");
					}
				}, 2000);
			}
		});

		// The returned controller is discarded, so only the call itself matters here.
		SoundLedControler.getControler();

		// Reads custom mode slot 10, which setAudioMode writes. If it returns 14, no connect mode
		// is applied here, and the user is prompted only when the adapter is off. Any other value
		// is applied directly. In both cases resume then re-applies the mode through
		// reInitModeButtons.
		mAudioMode = AudioUtil.getInstance().getCustomMode(10);
		if (mAudioMode == 14) {// bluetooth mode
			if (!ZMBluetoothManager.getInstance().isBluetoothAdapterEnabled()) {
				ZMBluetoothManager.getInstance().askUserToSelectHeadSetBluetooth();
			}
		} else {
			AudioUtil.getInstance().setAudioConnectMode(mAudioMode);
		}
		
		resume();
	}
	
	/**
	 * Records the previous mode and switches to 14. If the adapter is off, it only enables the
	 * adapter and prompts for a headset, so no connect mode is applied yet. Otherwise it saves and
	 * applies 14 through reInitModeButtons and then sets the connect mode directly. That second
	 * call leaves 14 in effect even when setAudioMode chose 12 for a connected headset.
	 */
	public void startBluetoothAudioMode() {
		Log.i("xxxx", "TalkBackNew#startBluetoothAudioMode enter");
		mLastAudioMode = mAudioMode;
		mAudioMode = 14;
		if (!ZMBluetoothManager.getInstance().isBluetoothAdapterEnabled()) {
			ZMBluetoothManager.getInstance().enableAdapter();
			ZMBluetoothManager.getInstance().askUserToSelectHeadSetBluetooth();
		} else {
			reInitModeButtons(mAudioMode);
			AudioUtil.getInstance().setAudioConnectMode(mAudioMode);
		}
	}

	/**
	 * Falls back to mode 13 without checking the adapter. The direct call after reInitModeButtons
	 * leaves 13 applied even when a headset made setAudioMode pick 12.
	 */
	public void stopBluetoothAudioMode() {
		Log.i("xxxx", "TalkBackNew#stopBluetoothAudioMode enter");
		mLastAudioMode = mAudioMode;
		mAudioMode = 13;

		reInitModeButtons(mAudioMode);
		AudioUtil.getInstance().setAudioConnectMode(mAudioMode);
	}
	
	/**
	 * Starts the SIP engine and refreshes the SPP connection flag when Bluetooth is required. It
	 * then re-applies the current mode.
	 */
	private void resume(){
		Receiver.engine(SipUAApp.mContext);
		if (Settings.mNeedBlueTooth && ZMBluetoothManager.getInstance()!=null) {//蓝牙状态
			mIsBTServiceStarted = ZMBluetoothManager.getInstance().isSPPConnected(); 
			reInitBluetoothButton(mIsBTServiceStarted);
		}
		reInitModeButtons(mAudioMode);//音频模式
	}
	
	public void reInitBluetoothButton(boolean isBTServiceStarted){
		Log.i(TAG, "isBTServiceStarted = "+isBTServiceStarted);
		// Only stores the flag in the static field; nothing else is updated here.
		mIsBTServiceStarted = isBTServiceStarted;
	}

	public void trimMemory(){
		MyHandler.setHandler(null);
		// getInstance returns null from this point on.
		sDefault = null;
	}
	
	@Override
	public int compare(GroupListInfo lhs, GroupListInfo rhs) {
		int flag=0;
		// Orders by GrpName using the China-locale Collator and returns only -1, 0 or 1. Names the
		// collator ranks as equal give 0.
		if(Collator.getInstance(Locale.CHINA).compare(lhs.GrpName, rhs.GrpName)<0){
			flag=-1;
		}else if(Collator.getInstance(Locale.CHINA).compare(lhs.GrpName, rhs.GrpName)>0){
			flag=1;
		}
		return flag;
	}
	
	
	
	public List<GroupListInfo> sequence(List<GroupListInfo> list){
		
			// Builds a new list by insertion sort and leaves the input list unchanged. Each
			// element goes before the first placed element that compares greater, so equal names
			// keep their input order. Example: input B, A, C gives [B], then A is inserted at
			// index 0 to give [A, B], then C finds nothing greater and is appended to give [A, B,
			// C]. An empty input returns an empty list.
			List<GroupListInfo> tolist=new ArrayList<GroupListInfo>();
			for (int i = 0; i < list.size(); i++) {
				if(i==0){
					tolist.add(list.get(i));
				}else{
					tolist.add(findPos(tolist, list.get(i)), list.get(i));
				}
			}
			return tolist;
		}
	private int findPos(List<GroupListInfo> list, GroupListInfo gli) {
		
		for (int i = 0; i < list.size(); i++) {
			
			if (compare(list.get(i),gli)>0) {
				return i;
			}
		}
		// No placed element compares greater, so returning the size makes the caller append at the
		// end.
		return list.size();
		
	}
	public void reInitModeButtons(int mode) {
		// Any mode is stored, but only 12, 13 and 14 are applied. Other values stay in mAudioMode
		// without changing audio.
		mAudioMode = mode;
		switch (mode) {
		case 12:
		case 13:
		case 14:
			 setAudioMode(mode);
			break;
		default:
			break;
		}
	}

	public void setAudioMode(int mode){
		// With a headset connected, this forces connect mode 12 and does not save mode. Otherwise
		// it saves mode in custom slot 10, which create reads back, and applies it.
		if (SipUAApp.isHeadsetConnected) {
            AudioUtil.getInstance().setAudioConnectMode(12);

        } else{
            AudioUtil.getInstance().setCustomMode(10,mode);
            AudioUtil.getInstance().setAudioConnectMode(mode);
        }
	}

	public static TalkBackNew getInstance() {
		return sDefault;
	}

	private String TAG = "TalkBackNew";
	/**
	 * 转换PttManagerService返回的逻辑
	 * 为友好显示字符串
	 * @param pttState 逻辑状态
	 * @return 显示字符串
	 */
	public String ShowPttStatus(PttGrp.E_Grp_State pttState){
		String status;
		switch (pttState) {
		case GRP_STATE_SHOUDOWN:
			status = SipUAApp.mContext.getResources().getString(R.string.status_close);
			break;
		case GRP_STATE_IDLE:
			status = SipUAApp.mContext.getString(R.string.status_free);
			break;
		case GRP_STATE_TALKING:
			status = SipUAApp.mContext.getString(R.string.status_speaking);
			break;
		case GRP_STATE_LISTENING:
			status = SipUAApp.mContext.getString(R.string.status_listening);
			break;
		case GRP_STATE_QUEUE:
			status = SipUAApp.mContext.getString(R.string.status_waiting);
			break;
		default:
			// Reached for any state not listed above.
			status = SipUAApp.mContext.getString(R.string.status_error);
			break;
		}
		return status;
	}

}

/*
 * Tracks system phone calls and forwards them to SystemCallManager. The outer receiver shows a
 * toast on outgoing-call broadcasts when the SIM is unknown or absent. On any other broadcast it
 * registers a PhoneStateListener, which reports idle, ringing and offhook changes to the manager
 * singleton. Two nested receivers share the static mCallView: PhoneRingingReceiver builds and
 * stores the incoming-call view, and CallViewFinishReceiver unmutes the microphone and removes
 * that view.
 */
package com.ralrebex.sipua.systemcall;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.systemcall.PhoneUtils.ITelephony;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.Zed3Log;

/**
 * <strong>来电广播接收者</strong>
 */
@SuppressLint("ShowToast")
public class CallStateReceiver extends BroadcastReceiver {

	public static final int CALL_STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;

	public static String OUTCALLNUM;
	/**
	 * Static so the nested receivers share it: PhoneRingingReceiver assigns it and
	 * CallViewFinishReceiver removes it.
	 */
	public static LinearLayout mCallView;
	public static SharedPreferences mSharedPreferences;

	private TextView mAcceptCallTextView;
	private TextView mEndCallTextView;
	private SystemIncomingManager sysIncomingManager;

	private int MPHONESTATE = CALL_STATE_IDLE;
	/**
	 * Static so it outlives single receiver instances; onReceive compares it with tm by reference
	 * and calls listen() again only when a different object comes back.
	 */
	private static TelephonyManager sListeningTm;
	private TelephonyManager tm = (TelephonyManager) SipUAApp.getAppContext()
			.getSystemService(Context.TELEPHONY_SERVICE);
	private SystemCallManager mSystemCallManager = SystemCallManager.getInstance();
	/**
	 * Integer.MAX_VALUE matches no TelephonyManager call state, so the first callback always
	 * counts as a change.
	 */
	private int mPhoneState = Integer.MAX_VALUE;
	/**
	 * 自定义内部类，实现PhoneStateListener接口该类对应广播，捕捉通话状态改变的广播，发送指令给逻辑
	 */
	private PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Repeats are only logged; for example, two RINGING callbacks in a row produce a
			// single onCallIncoming.
			if (state == mPhoneState) {
				Zed3Log.debug("CallStateReceiver", "onCallStateChanged("
						+ mPhoneState + ") state == mPhoneState");
			} else {
				// Recorded before dispatch, so a callback arriving during the switch compares
				// against the new state.
				mPhoneState = state;
				Zed3Log.debug("CallStateReceiver", "onCallStateChanged("
						+ mPhoneState + ")");
				super.onCallStateChanged(state, incomingNumber);
				/*
				 * CALL_STATE_IDLE 空闲状态
				 * CALL_STATE_OFFHOOK 接通 去电&来电
				 * CALL_STATE_RINGING 响铃状态【来电的前期状态】
				 */
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i("CallStateReceiver", "TelephonyManager.CALL_STATE_IDLE");
					mSystemCallManager.onCallCompleted(mSystemCallManager.getCurrentCall(), SipUAApp.getAppContext());
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("CallStateReceiver", "响铃:来电号码" + incomingNumber);
					// The incoming number fills both constructor arguments.
					SystemCall call = new SystemCall(incomingNumber, incomingNumber);
					mSystemCallManager.onCallIncoming(call, SipUAApp.getAppContext());
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i("CallStateReceiver", "phoneIsInUse+CALL_STATE_OFFHOOK");
					mSystemCallManager.onCallAccepted(mSystemCallManager.getCurrentCall(), SipUAApp.getAppContext());
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 拨出电话时检查sim卡，其他广播时开始监听通话状态
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("CallStateReceiver", "onReceive");
		// Outgoing calls only get the SIM check; the first other broadcast registers the call-state
		// listener, once per TelephonyManager.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			//检查sim卡
			if (tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN
					|| tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
				Toast.makeText(SipUAApp.getAppContext(), "检查SIM卡是否安装成功", Toast.LENGTH_SHORT).show();
			}
			Log.i("CallStateReceiver", "外拨");
		} else {
			Log.i("CallStateReceiver", "来电");
			if (sListeningTm != tm) {
				sListeningTm = tm;
				tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
	}

	/**
	 * <p>
	 * 判断电话是否被占用
	 * </p>
	 */
	private boolean phoneIsInUse() {
		// Stays false when no ITelephony is obtained or an exception is caught, so a failed check
		// reads as not in use.
		boolean phoneInUse = false;
		try {
			ITelephony phone = PhoneUtils.getITelephony(tm);
			if (phone != null) {
				if (phone.isIdle()) {
					phoneInUse = false;// 系统处于空闲的状态
				} else {
					phoneInUse = true;// 系统有一次通话过程
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return phoneInUse;
	}

	/**
	 * <p>
	 * 从"zed3"配置中读取布尔值
	 * </p>
	 */
	private boolean getBoolean(Context cont, String key, boolean defaultvalue) {
		// The "zed3" preferences are loaded once, from the first context passed, into a static
		// field that later calls reuse.
		if (mSharedPreferences == null) {
			mSharedPreferences = cont.getSharedPreferences("zed3", Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getBoolean(key, defaultvalue);
	}

	/**
	 * Restores the microphone and then removes whatever incoming-call view mCallView holds.
	 */
	public static class CallViewFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("CallViewFinishReceiver", "CallViewFinishReceiver收到广播了");
			TelephonyManager tm = (TelephonyManager) SipUAApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			Log.i("CallStateReceiver", mCallView + "--------------");
			try {
				AudioManager audio = (AudioManager) SipUAApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
				audio.setMicrophoneMute(false);//开启麦克风
			} catch (Exception e) {
				e.printStackTrace();
				// The finally block runs before this return, so the removal is posted on this path
				// too.
				return;
			} finally {
				// 无论是否成功都移除来电界面
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Log.i("CallViewFinishReceiver", "postDelayed");
						// mCallView stays null until PhoneRingingReceiver has stored a view, so
						// this guard covers broadcasts that arrive first.
						if (mCallView != null) {
							LockScreenWindowManager.removeView(mCallView);
						}
					}
				}, 0);
			}
		}
	}

	/**
	 * Builds the incoming-call view for the number in the INCOMING_NUMBER extra. Views are looked
	 * up first, then filled, animated and given listeners, and only then added.
	 */
	public static class PhoneRingingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if (intent.getAction().equals("com.ralrebex.action.INCOMING_CALL")) {
				TelephonyManager tm = (TelephonyManager) SipUAApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
				SystemIncomingManager sysIncomingManager = new SystemIncomingManager(tm, intent.getStringExtra("com.ralrebex.extra.INCOMING_NUMBER"));
				Log.i("PhoneRingingReceiver", intent.getStringExtra("com.ralrebex.extra.INCOMING_NUMBER"));
				// 初始化View
				sysIncomingManager.findViews();
				// 初始化View中的数据
				sysIncomingManager.initCallInViews();
				// 初始化入场动画效果
				sysIncomingManager.initCallInAnim();
				// 添加View事件监听
				sysIncomingManager.addCallInListeners();
				// 添加View
				// Keeping the returned view in mCallView lets CallViewFinishReceiver remove it
				// later.
				mCallView = sysIncomingManager.aadIncomingView();
			}
		}
	}
}

/*
 * Singleton that links the app to the phone's own calls. The incoming, accepted, exceptional and
 * completed callbacks update a shared current SystemCall and republish it as
 * SYSTEM_CALL_STATE_CHANGED_EVENT through EventDispatcher. Answer, reject, end, dial pad and key
 * requests go out as broadcasts named by the ACTION_ and EXTRA_ constants. Per-call flags let
 * answer, reject, end and accept each act once, and only onCallCompleted and onCallExceptionally
 * clear them, so a new call's requests are ignored until one of those runs. Reject and end also
 * arm an ILLEGAL_TOP_ACTIVITY listener that disconnects the call and completes it two seconds
 * later.
 */
package com.ralrebex.sipua.systemcall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.service.SystemContactService;

public class SystemCallManager implements ISystemCallManager {

	private static final String TAG = SystemCallManager.class.getSimpleName();

	/**
	 * Stored by the state callbacks. onCallExceptionally works on this field rather than on a
	 * parameter, and the delayed completion checks compare against it.
	 */
	private SystemCall mCurrentCall;

	private TelephonyManager mTelephonyManager;

	public static final String ACTION_CALL_INCOMING = "com.ralrebex.action.CALL_INCOMING";

	// 来电是否已经被应答了，只是为了在接收广播时做一次标记
	private boolean isAnswered = false;
	/**
	 * isRejected and isEnded work like isAnswered for rejectCall and endCall. The first request
	 * sets the flag, and later ones return false until onCallCompleted or onCallExceptionally
	 * clears it.
	 */
	private boolean isRejected = false;
	
	private boolean isEnded = false;
	
	public static final String ACTION_CALL_ACCEPTED = "com.ralrebex.action.CALL_ACCEPTED";
	// 来电是否已经进入了正常通话状态，只是为了在接收广播时做一次标记
	private boolean isAccepted = false;
	public static final String ACTION_CALL_COMPLETED = "com.ralrebex.action.CALL_COMPLETED";
	public static final String ACTION_CALL_EXCEPTION = "com.ralrebex.action.CALL_EXCEPTION";
	public static final String EXTRA_CALL_NUMBER = "com.ralrebex.extra.CALL_NUMBER";
	public static final String EXTRA_EXCEPTON_REASON = "com.ralrebex.extra.EXCEPTION_REASON";
	public static final String ACTION_SHOW_DIALPAD = "com.ralrebex.action.SHOW_DIALPAD";
	public static final String ACTION_HIDE_DIALPAD = "com.ralrebex.action.HIDE_DIALPAD";
	public static final String ACTION_DIALPAD_KEY_DOWN = "com.ralrebex.action.DIALPAD_KEY_DOWN";
	public static final String ACTION_DIALPAD_KEY_UP = "com.ralrebex.action.DIALPAD_KEY_UP";
	public static final String EXTRA_DIALPAD_KEY_VALUE = "com.ralrebex.extra.DIALPAD_KEY_VALUE";
	public static final String ACTION_REJECT_CALL = "com.ralrebex.action.REJECT_CALL";
	public static final String ACTION_ANSWER_CALL = "com.ralrebex.action.ANSWER_CALL";
	public static final String ACTION_END_CALL = "com.ralrebex.action.END_CALL";

	public static final String ACTION_REPLY = "com.ralrebex.action.REPLY";
	public static final String EXTRA_REPLY_CODE = "com.ralrebex.extra.REPLY_CODE";
	public static final int CODE_REPLY_INCOMING_CALL = 1;
	public static final String EXTRA_SENDER_PENDING_INTENT = "com.ralrebex.extra.SENDER_PENDING_INTENT";

	/**
	 * Window built for the latest incoming call. A non-null value is what existSystemCallWindow
	 * reports, and the delayed completion checks require it. It is set to null when the call
	 * completes or fails.
	 */
	private SystemCallWindow mCurrentSystemCallWindow;

	/**
	 * Private, so the only instance comes from InstanceCreater.
	 */
	private SystemCallManager() {
		mTelephonyManager = (TelephonyManager) SipUAApp.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		
	}

	public SystemCall getCurrentCall() {
		return mCurrentCall;
	}

	public static SystemCallManager getInstance() {
		return InstanceCreater.sInstance;
	}

	@Override
	public void onCallIncoming(SystemCall call, Context context) {
		if (call == null) {
			Logger.info(TAG, "onCallIncoming() call is null");
			return;
		}

		if (TextUtils.isEmpty(call.getNumber())) {
			Logger.info(TAG, "onCallIncoming() number is isEmpty");
			return;
		}

		Logger.info(TAG, "onCallIncoming() " + call.toString());

		if (mCurrentSystemCallWindow != null) {
			mCurrentSystemCallWindow.exit();
		}

		mCurrentSystemCallWindow = new SystemCallWindow(context);
		mCurrentSystemCallWindow.init();
		
		SystemContactService.SystemContact systemContact = SystemContactService
				.findContact(call.getNumber());
		call.setName(systemContact.mContactName);

		mCurrentCall = call;
		mCurrentCall.setState(SystemCall.CALL_STATE_INCOMING);
		// 通知其他模块有来电了
		EventDispatcher.getDefault().dispatch(
				Event.obtain(SystemCall.CALL_STATE_INCOMING, mCurrentCall,
						EventType.SYSTEM_CALL_STATE_CHANGED_EVENT));
	}

	@Override
	public void onCallAccepted(SystemCall call, Context context) {
		
		if (call == null) {
			Logger.info(TAG, "onCallAccepted() call is null");
			return;
		}
		// Only the first acceptance per call is stored and announced. Repeats return here until
		// the flags are reset.
		if (isAccepted) {
			return;
		}
		
		isAccepted = true;
		
		Logger.info(TAG, "onCallAccepted() " + call.toString());
		
		// 保存当前状态
		mCurrentCall = call;
		mCurrentCall.setState(SystemCall.CALL_STATE_ACCEPTED);
		// 通知其他模块我进入了正常通话状态
		EventDispatcher.getDefault().dispatch(
				Event.obtain(SystemCall.CALL_STATE_ACCEPTED, mCurrentCall,
						EventType.SYSTEM_CALL_STATE_CHANGED_EVENT));
	}

	@Override
	public void onCallCompleted(SystemCall call, Context context) {
		// Shuts down the top-activity monitor and drops the ILLEGAL_TOP_ACTIVITY listeners before
		// the null check, so this cleanup happens even when call is null.
		EventDispatcher.getDefault().deleteEventListeners(EventType.ILLEGAL_TOP_ACTIVITY);
		PttManagerService.getDefault().sendIntent(new Intent("com.ralrebex.action.SHUTDOWN_MONITOR_TOP_ACTIVITY"));
		
		if (call == null) {
			Logger.info(TAG, "onCallCompleted() call is null");
			return;
		}

		Logger.info(TAG, "onCallCompleted() " + call.toString());

		// 保存当前状态
		mCurrentCall = call;
		mCurrentCall.setState(SystemCall.CALL_STATE_COMPLETED);
		// 通知其他模块本次通话已经结束
		EventDispatcher.getDefault().dispatch(
				Event.obtain(SystemCall.CALL_STATE_COMPLETED, mCurrentCall,
						EventType.SYSTEM_CALL_STATE_CHANGED_EVENT));

		// With the window cleared, existSystemCallWindow is false, so a delayed check still
		// pending for this call will not complete it a second time.
		mCurrentSystemCallWindow = null;
		
		// 仅在通话完成后才能重新接受新的来电
		isAnswered = false;
		isRejected = false;
		isAccepted = false;
		isEnded = false;
	}

	public boolean existSystemCallWindow() {
		return mCurrentSystemCallWindow != null;
	}

	public SystemCallWindow getCurrentSystemCallWindow() {
		return mCurrentSystemCallWindow;
	}

	@Override
	public void onCallExceptionally(String reason, Context context) {
		// Acts on the stored call, so nothing happens until some state callback has stored one.
		if (mCurrentCall == null) {
			Logger.info(TAG, "onCallExceptionally() call is null");
			return;
		}

		Logger.info(TAG, "onCallExceptionally() reason " + reason);

		mCurrentCall.setExceptionReason(reason);
		mCurrentCall.setState(SystemCall.CALL_STATE_EXCEPTIONALLY);
		EventDispatcher.getDefault().dispatch(
				Event.obtain(SystemCall.CALL_STATE_EXCEPTIONALLY,
						mCurrentCall,
						EventType.SYSTEM_CALL_STATE_CHANGED_EVENT));

		mCurrentSystemCallWindow = null;
		// 仅在通话完成后才能重新接受新的来电
		isAnswered = false;
		isRejected = false;
		isAccepted = false;
		isEnded = false;
	}

	@Override
	public boolean call(SystemCall call, Context context) {
		// No outgoing call is placed. The method only shows a toast and always returns false.
		MessageBoxBuilder.showToast(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.phone_calls_are_not_supported));
		return false;
	}

	@Override
	public boolean answerCall(SystemCall call, Context context) {
		if (call == null) {
			Logger.info(TAG, "call() call is null");
			return false;
		}

		if (context == null) {
			Logger.info(TAG, "answerCall() context is null");
			return false;
		}
		
		// Only the first answer for a call sends ACTION_ANSWER_CALL. Unlike reject and end,
		// answering arms no delayed check.
		if (isAnswered) {
			return false;
		}
		
		isAnswered = true;
		
		Logger.info(TAG, "answerCall() " + call.toString());
		Intent intent = new Intent(ACTION_ANSWER_CALL);
		context.sendBroadcast(intent);
		return true;
	}

	@Override
	public boolean rejectCall(SystemCall call, Context context) {
		if (call == null) {
			Logger.info(TAG, "call() call is null");
			return false;
		}

		if (context == null) {
			Logger.info(TAG, "rejectCall() context is null");
			return false;
		}
		
		if (isRejected) {
			return false;
		}
		
		isRejected = true;

		Logger.info(TAG, "rejectCall() " + call.toString());
		Intent intent = new Intent(ACTION_REJECT_CALL);
		context.sendBroadcast(intent);
		
		// Arms the ILLEGAL_TOP_ACTIVITY handling so the call is forced to finish when that event
		// arrives.
		delayToCheckStateToFinishCall(call, context);
		return true;
	}

	@Override
	public boolean endCall(SystemCall call, Context context) {
		if (call == null) {
			Logger.info(TAG, "call() call is null");
			return false;
		}

		if (context == null) {
			Logger.info(TAG, "call() context is null");
			return false;
		}
		
		if (isEnded) {
			return false;
		}
		
		isEnded = true;

		Logger.info(TAG, "endCall() " + call.toString());
		Intent intent = new Intent(ACTION_END_CALL);
		context.sendBroadcast(intent);

		delayToCheckStateToFinishCall(call, context);
		return true;
	}
	
	/**
	 * First sends the shutdown intent and deletes the ILLEGAL_TOP_ACTIVITY listeners, then
	 * registers one new listener. Last, it launches the monitor with this app's package name and a
	 * MONITOR_TIMES of 3. Calling it again from reject and then end therefore replaces the earlier
	 * listener instead of stacking a second one.
	 */
	private void delayToCheckStateToFinishCall(SystemCall call, Context context) {
		Logger.info(TAG, "delayToCheckStateToFinishCall() " + call.toString());
		
		PttManagerService.getDefault().sendIntent(new Intent("com.ralrebex.action.SHUTDOWN_MONITOR_TOP_ACTIVITY"));
		EventDispatcher.getDefault().deleteEventListeners(EventType.ILLEGAL_TOP_ACTIVITY);
		EventDispatcher.getDefault().addEventListener(EventType.ILLEGAL_TOP_ACTIVITY, new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				// Removes itself first, so one event triggers at most one disconnect. Any payload
				// that is not a ComponentName leaves illegalPackageName null, and then only
				// killPhone runs.
				EventDispatcher.getDefault().deleteEventListener(EventType.ILLEGAL_TOP_ACTIVITY, this);
				
				final Object componentName = event.getData();
				
				Log.i("TopActivityMonitor", "illegal componentName = " + componentName);
				
				String packageName = null;
				
				if (componentName != null && componentName instanceof ComponentName) {
					packageName = ((ComponentName)componentName).getPackageName();
				
					Log.i("TopActivityMonitor", "illegal packageName = " + packageName);
				}
				
				final String illegalPackageName = packageName;
				
				SystemService.disconnectSystemCall();
				
				SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Logger.info(TAG, "delayToCheckStateToFinishCall() " + "run() ");
						
						Log.i("TopActivityMonitor", "kill process " + illegalPackageName);
						
						SystemService.killPhone();
						
						if (illegalPackageName != null) {
							SystemService.killProcess(illegalPackageName);
						}
						
						try {
							// Guards against the two-second wait outliving the call. If
							// onCallCompleted already ran, the window is null. If a different call
							// now sits in mCurrentCall, equals fails unless name, number and state
							// all match. Exceptions are caught so the posted task cannot throw on
							// the main thread.
							if (existSystemCallWindow() && call != null && context != null && mCurrentCall != null && mCurrentCall.equals(call)) {
								onCallCompleted(call, context);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 2 * 1000);
				
				return false;
			}
		});
		Intent i = new Intent("com.ralrebex.action.LAUNCH_MONITOR_TOP_ACTIVITY");
		i.putExtra("com.ralrebex.extra.MONITOR_PACKAGE_NAME", "com.ralrebex.sipua");
		i.putExtra("com.ralrebex.extra.MONITOR_TIMES", 3);
		PttManagerService.getDefault().sendIntent(i);
	}

	/**
	 * Posts the same guarded completion as the delayed task above, without disconnecting or
	 * killing anything. A delay of 0 or less posts it to run when the main thread is next free,
	 * and 2000 waits two seconds.
	 */
	protected void postCallCompletedRunner(final SystemCall call,
			final Context context, long delayMillis) {
		Runnable onCallCompletedRunner = new Runnable() {

			@Override
			public void run() {
				Logger.info(TAG, "delayToCheckStateToFinishCall() " + "run() ");
				
				if (existSystemCallWindow() && call != null && context != null && mCurrentCall != null && mCurrentCall.equals(call)) {
					onCallCompleted(call, context);
				}
			}
		};

		if (delayMillis > 0) {
			SipUAApp.getMainThreadHandler().postDelayed(onCallCompletedRunner,
					delayMillis);
		} else {
			SipUAApp.getMainThreadHandler().post(onCallCompletedRunner);
		}
	}
	
	/**
	 * Visibility sent in the last dial pad broadcast, compared by reference with ==. It starts as
	 * false, so showDialPad(false) before any show sends nothing and returns false.
	 */
	public static Boolean lastShowDialPad = false;

	@Override
	public boolean showDialPad(Boolean show, Context context) {
		if (context == null) {
			Logger.info(TAG, "hideDialPad() context is null");
			return false;
		}
		
		if (lastShowDialPad == show) {
			return false;
		}
		
		lastShowDialPad = show; 
		Logger.info(TAG, "showDialPad(" + show + ") ");
		Intent intent = new Intent(
				show ? ACTION_SHOW_DIALPAD : ACTION_HIDE_DIALPAD);
		context.sendBroadcast(intent);
		return true;
	}

	/**
	 * 发送拨号键按下的广播
	 */
	@Override
	public boolean downKey(SystemCallKey key, Context context) {
		if (key == null) {
			Logger.info(TAG, "downKey() key is null");
			return false;
		}
		
		if (context == null) {
			Logger.info(TAG, "downKey() context is null");
			return false;
		}
		
		Logger.info(TAG, "downKey(" + key.getKeyValue() + ")");
		
		// Carries the key's character, so KEY_POUND puts "#" in EXTRA_DIALPAD_KEY_VALUE. Unlike
		// showDialPad, repeated presses are not filtered.
		Intent intent = new Intent(ACTION_DIALPAD_KEY_DOWN);
		intent.putExtra(EXTRA_DIALPAD_KEY_VALUE, key.getKeyValue());
		context.sendBroadcast(intent);
		return true;
	}

	@Override
	public boolean upKey(SystemCallKey key, Context context) {
		if (key == null) {
			Logger.info(TAG, "upKey() key is null");
			return false;
		}
		
		if (context == null) {
			Logger.info(TAG, "upKey() context is null");
			return false;
		}
		
		Logger.info(TAG, "upKey(" + key.getKeyValue() + ")");
		
		// Mirrors downKey with ACTION_DIALPAD_KEY_UP and the same extra.
		Intent intent = new Intent(ACTION_DIALPAD_KEY_UP);
		intent.putExtra(EXTRA_DIALPAD_KEY_VALUE, key.getKeyValue());
		context.sendBroadcast(intent);
		return true;
	}

	@Override
	public boolean cancelKey(SystemCallKey key, Context context) {
		// Does nothing and always returns true.
		return true;
	}

	// 单例工厂
	private static final class InstanceCreater {

		/**
		 * Built when InstanceCreater is first touched, which happens on the first getInstance
		 * call. Class initialization runs once, so every caller gets this one object.
		 */
		public static SystemCallManager sInstance = new SystemCallManager();
	}

}

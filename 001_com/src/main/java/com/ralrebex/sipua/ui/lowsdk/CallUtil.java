package com.ralrebex.sipua.ui.lowsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

import org.dratevan.sip.call.ExtendedCall;

/**
 * One-to-one calls as the screens start and answer them: places the call through the user agent
 * and opens the call screen of the running UI (keypad handset or lite).
 */
public class CallUtil {

	/** Event code: an incoming video call was answered elsewhere (the prompt closes). */
	public static final int VIDEO_INCOMMINGCALL_ACCEPT = 1;

	/** When the conversation began (ms), for the call timers of the screens. */
	public static long mCallBeginTime = 0;
	public static long mCallBeginTime2 = 0;
	/** Party of the last call started here. */
	public static String mName;
	public static String mNumber;
	/** Set when the call screen was destroyed during the call. */
	public static boolean isDestory = false;

	public static boolean makeAudioCall(Context context, String number, String name) {
		return makeCall(context, number, name, CallManager.CallType.AUDIO, null);
	}

	public static boolean makeAudioCall(Context context, String number, String name, int type) {
		return makeAudioCall(context, number, name);
	}

	/** The emergency call (the PTT manager marks it as such). */
	public static boolean makeAudioCall2(Context context, String number, String name) {
		return makeAudioCall(context, number, name);
	}

	public static boolean makeCall(Context context, String number, String name) {
		return makeAudioCall(context, number, name);
	}

	/** A call to a company member; audio/type are the member's attributes from the address book. */
	public static boolean AudioCall(Context context, String number, String name, String audio, String type) {
		return makeAudioCall(context, number, name);
	}

	public static boolean makeVideoCall(Context context, String number, String name) {
		return makeVideoCall(context, number, name, 0);
	}

	/** action: 0 video call, 1 video upload, 2 video monitoring. */
	public static boolean makeVideoCall(Context context, String number, String name, int action) {
		String[] actions = { "com.ralrebex.action.VIDEO_CALL", "com.ralrebex.action.VIDEO_UPLOAD",
				"com.ralrebex.action.VIDEO_MONITOR" };
		return makeCall(context, number, name, CallManager.CallType.VIDEO,
				actions[action >= 0 && action < actions.length ? action : 0]);
	}

	public static boolean BaidumakeVideoCall(Context context, String number, String name, int action) {
		return makeVideoCall(context, number, name, action);
	}

	/** The emergency call to the configured number, through the PTT manager. */
	public static void makeSOSCall(Context context, String number, String name) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		Intent intent = new Intent(PttManagerService.ACTION_AUDIO_EMERGENCY);
		intent.putExtra(PttManagerService.EXTRA_AUDIO_EMERGENCY_NUMBER, number);
		PttManagerService.getDefault().sendIntent(intent);
	}

	private static boolean makeCall(Context context, String number, String name, CallManager.CallType type,
			String videoAction) {
		UserAgent ua = Receiver.GetCurUA();
		if (ua == null || TextUtils.isEmpty(number) || isInCall()) {
			return false;
		}
		ExtendedCall call = ua.makeCall(number, name == null ? number : name, type);
		if (call == null) {
			return false;
		}
		mNumber = number;
		mName = name == null ? number : name;
		mCallBeginTime = 0;
		CallManager.CallParams params = CallManager.getManager().getParams(call);
		if (params == null) {
			return false; // refused (ended) before its screen opened
		}
		Intent intent = screenIntent(context, params, false);
		if (videoAction != null) {
			intent.putExtra("com.ralrebex.extra.VIDEO_ACTION", videoAction);
		}
		context.startActivity(intent);
		return true;
	}

	/** A one-to-one call is ringing or talking. */
	public static boolean isInCall() {
		return Receiver.call_state != UserAgent.UA_STATE_IDLE;
	}

	/** Answers the call chosen with CallManager.setUserAgentAudioCall (else the newest audio call). */
	public static void answerCall() {
		UserAgent ua = Receiver.GetCurUA();
		ExtendedCall call = CallManager.getManager().getUserAgentAudioCall();
		if (call == null) {
			call = CallManager.getManager().getUserAgentVideoCall();
		}
		if (ua != null && call != null) {
			Receiver.stopRingtone();
			mCallBeginTime = System.currentTimeMillis();
			mCallBeginTime2 = mCallBeginTime;
			ua.answerCall(call);
		}
	}

	public static void rejectAudioCall() {
		end(CallManager.getManager().getUserAgentAudioCall());
	}

	public static void rejectVideoCall() {
		end(CallManager.getManager().getUserAgentVideoCall());
	}

	/** Answers ("accept") or refuses a meeting invitation (the current audio call). */
	public static void rejectMeetingCall(String what) {
		if ("accept".equals(what)) {
			answerCall();
		} else {
			rejectAudioCall();
		}
	}

	private static void end(ExtendedCall call) {
		UserAgent ua = Receiver.GetCurUA();
		Receiver.stopRingtone();
		if (ua != null && call != null) {
			ua.endCall(call);
		}
	}

	/** Opens the call screen for a call (incoming: the answer screen). */
	public static void showCallScreen(Context context, CallManager.CallParams params, boolean incoming) {
		if (params == null) {
			return;
		}
		mNumber = params.getNumber();
		mName = params.getUsername();
		if (incoming) {
			Receiver.startRingtone();
		}
		context.startActivity(screenIntent(context, params, incoming));
	}

	private static Intent screenIntent(Context context, CallManager.CallParams params, boolean incoming) {
		Intent intent = new Intent();
		String screen;
		if (params.getCallType() == CallManager.CallType.VIDEO) {
			// ringing either way: the call prompt; the camera screen needs the call in conversation
			screen = CallManager.getManager().getCallState(params) != CallManager.CallState.INCALL
					? "com.ralrebex.sipua.z106w.ui.Z106wDemoCallScreen" : "com.ralrebex.sipua.z106w.ui.Z106wCameraCall";
		} else {
			screen = isLiteUi() ? "com.ralrebex.sipua.t190.ui.T190CallActivity"
					: "com.ralrebex.sipua.z106w.ui.Z106wCallActivity";
		}
		intent.setClassName(context, screen);
		params.putTo(intent);
		intent.putExtra("isCallingIn", incoming);
		intent.putExtra("IsCallIn", incoming);
		intent.putExtra(Receiver.USERNUMBER, params.getNumber());
		intent.putExtra(Receiver.USERNAME, params.getUsername());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	/** The lite (small keypad) UI is running: its splash screen is alive. */
	public static boolean isLiteUi() {
		try {
			Class<?> splash = Class.forName("com.ralrebex.sipua.t190.ui.T190SplashActivity");
			return splash.getMethod("getInstance").invoke(null) != null;
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Shows a full-screen overlay for a system phone call, incoming or outgoing, and drives that call
 * from its buttons. findViews must run first because every other method uses the views it binds.
 * After that, initCallInViews or initCallOutView fills in the caller, the add*Listeners methods
 * wire the clicks and register two app broadcasts, and aadIncomingView or addCallOutView puts the
 * layout into LockScreenWindowManager. Answering and hanging up go through
 * PhoneUtils.getITelephony, while speaker and microphone state go through AudioManager. The
 * connect and disconnect broadcasts swap the visible panels, and every path that ends a call
 * removes the overlay after a delay.
 */
package com.ralrebex.sipua.systemcall;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance serves one call: it owns the inflated callView and is itself the click and check
 * listener for the buttons inside it.
 */
public class SystemIncomingManager implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout callView;
	private TextView mAcceptCallTextView;
	/**
	 * endCallBT is bound to the reject button and endCallBT2 to the end-call button.
	 */
	private TextView endCallBT, endCallBT2;
	/**
	 * The in-call audio control panel, shown once the call is connected.
	 */
	private LinearLayout keyBoard2;
	private LinearLayout userPhoto;
	private View incomeControlView;
	private CheckBox loudspeaker;
	private CheckBox mute;
	private CheckBox bluetooth;
	private TextView userNameTV;
	private TextView userNumberTV;
	private TextView connectStateTV;
	private Chronometer callTime;
	private TextView callTime2;
	private LoadingAnimation mLoadingAnimation;
	private LinearLayout controlLinear;
	private TelephonyManager teleManager;
	/**
	 * Set only by the two-argument constructor, so it stays null when the one-argument form is
	 * used.
	 */
	private String INCOMINGNUM;
	/**
	 * Static, so it is shared by all instances: it holds the voice-call volume saved by
	 * OpenSpeaker and restored by CloseSpeaker.
	 */
	private static int currVolume = 0;
	private ImageButton ib_back_to_system;

	/**
	 * INCOMINGNUM stays null here, so initCallInViews would show no number; the outgoing path
	 * passes its number to initCallOutView instead.
	 */
	public SystemIncomingManager(TelephonyManager tm) {
		teleManager = tm;
	}

	public SystemIncomingManager(TelephonyManager tm, String incommingNum) {
		teleManager = tm;
		INCOMINGNUM = incommingNum;
	}

	public LinearLayout getCurrentView() {
		return callView;
	}

	/**
	 * Inflates with a null parent because the view is later added to a window rather than a
	 * layout. It also starts the call timer, so the timer counts from the moment the views are
	 * created.
	 */
	public void findViews() {
		callView = (LinearLayout) LayoutInflater.from(SipUAApp.getAppContext())
				.inflate(R.layout.call_out_ui_sys, null);
		mAcceptCallTextView = (TextView) callView
				.findViewById(R.id.accept_call);
		keyBoard2 = (LinearLayout) callView
				.findViewById(R.id.audio_control_layout);
		userPhoto = (LinearLayout) callView.findViewById(R.id.calling_state);
		endCallBT2 = (TextView) callView.findViewById(R.id.end_call);
		endCallBT = (TextView) callView.findViewById(R.id.reject_call);
		incomeControlView = callView.findViewById(R.id.income_control_layout);
		loudspeaker = (CheckBox) callView.findViewById(R.id.loudspeaker);
		mute = (CheckBox) callView.findViewById(R.id.mute);
		bluetooth = (CheckBox) callView.findViewById(R.id.bluetooth);
		connectStateTV = (TextView) callView.findViewById(R.id.connect_state);
		userNameTV = (TextView) callView.findViewById(R.id.user_name);
		userNumberTV = (TextView) callView.findViewById(R.id.user_number);
		callTime = (Chronometer) callView.findViewById(R.id.call_time);
		callTime2 = (TextView) callView.findViewById(R.id.call_time2);
		controlLinear = (LinearLayout) callView
				.findViewById(R.id.call_control_root);
		ib_back_to_system = (ImageButton) callView
				.findViewById(R.id.ib_back_to_system);
		initTimer();
		
	}

	/**
	 * Replaces any earlier animation object, so stopAnim only stops the most recent one.
	 */
	public void initOutCallAnim() {
		mLoadingAnimation = new LoadingAnimation();
		mLoadingAnimation.setDELAY_TIME(300);
		connectStateTV.setText(R.string.calling_out_sys);
		mLoadingAnimation.startAnimation(connectStateTV);
	}

	public void initCallInAnim() {
		mLoadingAnimation = new LoadingAnimation();
		mLoadingAnimation.setDELAY_TIME(300);
		connectStateTV.setText(R.string.audio_calling_sys);
		mLoadingAnimation.startAnimation(connectStateTV);
	}

	public void stopAnim() {
		if (mLoadingAnimation != null)
			mLoadingAnimation.stopAnimation();
	}

	/**
	 * The contact name is found by an exact string match on the number; when nothing matches, a
	 * fixed placeholder text is shown. Both toggles are reset unchecked, and that fires
	 * onCheckedChanged only if listeners are already attached.
	 */
	public void initCallInViews() {
		userNumberTV.setText(INCOMINGNUM);
		connectStateTV.setText(SipUAApp
				.getResString(R.string.audio_calling_sys));
		String contactName = getNameFromContact(INCOMINGNUM);
		if (contactName != null) {
			userNameTV.setText(contactName);
		} else {
			userNameTV.setText("无");
		}
		loudspeaker.setChecked(false);
		mute.setChecked(false);
	}

	public void initCallOutView(String outCallNum) {
		String contactName = getNameFromContact(outCallNum);
		if (contactName != null) {
			userNameTV.setText(contactName);
		} else {
			userNameTV.setText("无");
		}
		userNumberTV.setText(outCallNum);
	}

	/**
	 * Each call registers both receivers again; only the disconnect receiver unregisters them, so
	 * this should run once per instance.
	 */
	public void addCallInListeners() {
		endCallBT.setOnClickListener(this);
		mAcceptCallTextView.setOnClickListener(this);
		incomeControlView.setOnClickListener(this);
		controlLinear.setOnClickListener(this);
		loudspeaker.setOnCheckedChangeListener(this);
		mute.setOnCheckedChangeListener(this);
		bluetooth.setOnCheckedChangeListener(this);
		ib_back_to_system.setOnClickListener(this);
		registerCallConnectReceiver();
		registerCallDisconnectReceiver();
	}

	/**
	 * The outgoing screen wires only the hang-up and back buttons, so accept and the audio toggles
	 * do nothing here.
	 */
	public void addCallOutListeners() {
		endCallBT.setOnClickListener(this);
		endCallBT2.setOnClickListener(this);
		ib_back_to_system.setOnClickListener(this);
		registerCallConnectReceiver();
		registerCallDisconnectReceiver();
	}

	/**
	 * Adds the view only when the lock-screen window is not already showing, whereas
	 * addCallOutView adds it unconditionally.
	 */
	public LinearLayout aadIncomingView() {
		if (LockScreenWindowManager.isShown == false)
			LockScreenWindowManager.addView(SipUAApp.getAppContext(), callView);
		return callView;
	}

	public LinearLayout addCallOutView() {
		connectStateTV.setText(R.string.calling_out_sys);
		userPhoto.setVisibility(View.VISIBLE);
		incomeControlView.setVisibility(View.GONE);
		endCallBT2.setVisibility(View.VISIBLE);
		LockScreenWindowManager.addView(SipUAApp.getAppContext(), callView);
		return callView;
	}

	@Override
	public void onClick(View v) {
		// The cases are matched by view id, so the same listener serves every wired button.
		switch (v.getId()) {
		case R.id.accept_call:
			keyBoard2.setVisibility(View.VISIBLE);
			userPhoto.setVisibility(View.GONE);
			incomeControlView.setVisibility(View.GONE);
			endCallBT2.setVisibility(View.VISIBLE);
			stopAnim();
			answerCall();
			break;
		case R.id.end_call:
			stopAnim();
			endCall2();
			break;
		// Tapping the call control root hangs up the call.
		case R.id.call_control_root:
			endCallInOverView();
			break;
		case R.id.reject_call:
			stopAnim();
			endCall();
			break;
		// Hides the overlay but leaves the call running.
		case R.id.ib_back_to_system:
			LockScreenWindowManager.removeView(callView);
			break;
		}
	}

	/**
	 * 取消呼叫
	 */
	private void endCall() {
		// If endCall throws, the view update and microphone unmute are skipped, but the finally
		// block still schedules removal of the overlay.
		try {
			PhoneUtils.getITelephony(teleManager).endCall();
			initIncomingOverView();
			AudioManager mAudioManager = (AudioManager) SipUAApp
					.getAppContext().getSystemService(
							Context.AUDIO_SERVICE);
			mAudioManager.setMicrophoneMute(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The no-argument Handler binds to the calling thread's Looper, so this must be called
			// on a looper thread such as the UI thread that delivers the clicks.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					LockScreenWindowManager.removeView(callView);
				}
			}, 3000);
		}
	}

	/**
	 * 主叫界面取消呼叫
	 */
	private void endCall2() {
		try {
			PhoneUtils.getITelephony(teleManager).endCall();
			initOutCallOverView();
			AudioManager mAudioManager = (AudioManager) SipUAApp
					.getAppContext().getSystemService(
							Context.AUDIO_SERVICE);
			mAudioManager.setMicrophoneMute(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The outgoing screen stays up for 7000 ms so that the call-over state can be seen,
			// against 3000 ms after a rejection.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (callView != null)
						LockScreenWindowManager.removeView(callView);
				}
			}, 7000);
		}
	}

	/**
	 * 挂断电话并关闭悬浮窗口
	 */
	private void endCallInOverView() {
		try {
			PhoneUtils.getITelephony(teleManager).endCall();
			initIncomingOverView2();
			AudioManager mAudioManager = (AudioManager) SipUAApp
					.getAppContext().getSystemService(
							Context.AUDIO_SERVICE);
			mAudioManager.setMicrophoneMute(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (callView != null)
						LockScreenWindowManager.removeView(callView);
				}
			}, 7000);
		}
	}

	/**
	 * 接听电话
	 */
	private void answerCall() {
		// If the direct answer throws, the fallback sends an ordered ACTION_MEDIA_BUTTON broadcast
		// carrying a headset-hook key-up event. Only receivers holding CALL_PRIVILEGED get it.
		try {
			PhoneUtils.getITelephony(teleManager).answerRingingCall();
		} catch (Exception e) {
			e.printStackTrace();
			// 无法直接接听时模拟耳机按键
			Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			SipUAApp.getAppContext().sendOrderedBroadcast(
					meidaButtonIntent, "android.permission.CALL_PRIVILEGED");
		}
	}

	/**
	 * 主叫通话结束显示状态
	 */
	private void initOutCallOverView() {
		// Stops mLoadingAnimation directly, so it expects one of the init*Anim methods to have run
		// first.
		keyBoard2.setVisibility(View.GONE);
		connectStateTV.setVisibility(View.VISIBLE);
		userPhoto.setVisibility(View.VISIBLE);
		connectStateTV.setText(SipUAApp.getAppContext().getResources()
				.getString(R.string.called_over_sys));
		mLoadingAnimation.stopAnimation();
		endCallBT.setVisibility(View.GONE);
		callTime.setVisibility(View.GONE);
		endCallBT2.setVisibility(View.GONE);
	}

	/**
	 * 拒接电话显示状态
	 */
	private void initIncomingOverView() {
		connectStateTV.setText(SipUAApp.getAppContext().getResources()
				.getString(R.string.called_over_sys));
		controlLinear.setVisibility(View.GONE);
		callTime.setVisibility(View.GONE);
		endCallBT.setVisibility(View.GONE);
	}

	/**
	 * 通话结束显示状态
	 */
	private void initIncomingOverView2() {
		controlLinear.setVisibility(View.GONE);
		connectStateTV.setText(SipUAApp.getAppContext().getResources()
				.getString(R.string.called_over_sys));
		keyBoard2.setVisibility(View.GONE);
		userPhoto.setVisibility(View.VISIBLE);
		incomeControlView.setVisibility(View.VISIBLE);
		callTime.setVisibility(View.GONE);
	}

	/**
	 * Gives the same layout as pressing accept, so a call connected elsewhere also switches to the
	 * in-call panel.
	 */
	private BroadcastReceiver connectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			keyBoard2.setVisibility(View.VISIBLE);
			userPhoto.setVisibility(View.GONE);
			incomeControlView.setVisibility(View.GONE);
			endCallBT2.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Ends the call through ITelephony even if it has already ended; any exception skips only the
	 * view changes.
	 */
	private BroadcastReceiver disConnectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				PhoneUtils.getITelephony(teleManager).endCall();
				stopAnim();
				connectStateTV.setText(SipUAApp.getAppContext().getResources()
						.getString(R.string.called_over_sys));
				userPhoto.setVisibility(View.VISIBLE);
				callTime.setVisibility(View.GONE);
				keyBoard2.setVisibility(View.GONE);
				endCallBT2.setVisibility(View.GONE);
				incomeControlView.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The call is over: this manager no longer follows the broadcasts of later calls.
				SipUAApp.getAppContext().unregisterReceiver(connectReceiver);
				// Unregisters itself from inside its own onReceive, so one disconnect broadcast is
				// handled per registration.
				SipUAApp.getAppContext().unregisterReceiver(this);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (callView != null)
							try {
								// Wrapped in its own try, because the view may already have been
								// removed by another path, such as the back button.
								LockScreenWindowManager.removeView(callView);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}, 7000);

			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the loudspeaker and mute ids are handled; other checkboxes fall through the switch.
		switch (buttonView.getId()) {
		case R.id.loudspeaker:
			if (isChecked) {
				OpenSpeaker();
			} else {
				CloseSpeaker();
			}
			break;
		case R.id.mute:
			if (isChecked) {
				toggleRingerMute(SipUAApp.getAppContext());
			} else {
				toggleRingerUnMute(SipUAApp.getAppContext());
			}
			break;
		}
	}

	/**
	 * 打开扬声器
	 */
	private void OpenSpeaker() {
		// Saves the current voice-call volume before switching on, then raises the volume to the
		// stream maximum only when the speaker was off. Flag 0 changes the volume without showing
		// the system volume UI.
		try {
			AudioManager audioManager = (AudioManager) SipUAApp
					.getAppContext().getSystemService(
							Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭扬声器
	 */
	private void CloseSpeaker() {
		// Restores currVolume only when the speaker is actually on, which matches the state
		// OpenSpeaker left.
		try {
			AudioManager audioManager = (AudioManager) SipUAApp
					.getAppContext().getSystemService(
							Context.AUDIO_SERVICE);
			if (audioManager != null) {
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							currVolume,
							0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 麦克风静音
	 */
	private void toggleRingerMute(Context ctx) {
		AudioManager mAudioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMicrophoneMute(true);
	}

	/**
	 * 关闭麦克风静音
	 */
	private void toggleRingerUnMute(Context ctx) {
		AudioManager mAudioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMicrophoneMute(false);
	}

	/**
	 * Set by getContact to the cursor it has just finished iterating.
	 */
	Cursor c;

	// 返回联系人信息列表
	private ArrayList<ContactInfo> getContact(Context context) {
		ArrayList<ContactInfo> infos = new ArrayList<ContactInfo>();
		Cursor phoneCursor = null;
		try {
			final String[] PHONES_PROJECTION = new String[] {
					"display_name", "sort_key", "contact_id", "data1" };

			phoneCursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, "sort_key");
			// No rows means moveToFirst is false and an empty list is returned; any exception
			// during the query or loop also ends with the list built so far.
			if (phoneCursor.moveToFirst()) {

				do {
					ContactInfo contact = new ContactInfo();

					String phoneNumber = phoneCursor
							.getString(phoneCursor
									.getColumnIndex("data1"));
					String contactName = phoneCursor.getString(0);
					String sortKey = getSortKey(phoneCursor.getString(1));
					int contactId = phoneCursor.getInt(phoneCursor
							.getColumnIndex("contact_id"));
					contact.contact_name = contactName;
					contact.sortKey = sortKey;
					contact.contact_phone = phoneNumber;
					contact.setContact_id(contactId);
					if (contactName != null) {
						infos.add(contact);
					}

				} while (phoneCursor.moveToNext());
				c = phoneCursor;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phoneCursor != null)
				phoneCursor.close();
		}
		return infos;
	}

	/**
	 * Uses only the first character, upper-cased: "zhang" gives "Z", while "3abc", a non-Latin
	 * first letter, or an empty string gives "#".
	 */
	private String getSortKey(String sortKeyString) {
		if (sortKeyString == null || sortKeyString.length() == 0)
			return "#";
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else
			return "#";
	}

	/**
	 * Reloads the whole contact list on every call and returns the first exact match, so
	 * "+8613800000000" and "13800000000" count as different numbers.
	 */
	private String getNameFromContact(String num) {
		List<ContactInfo> infos = getContact(SipUAApp.getAppContext());
		if (infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				Log.i("SystemIncomingManager", infos.get(i).contact_name);
				if (infos.get(i).contact_phone.equals(num)) {
					return infos.get(i).contact_name;
				}
			}
		}
		return null;
	}

	private int num = 0;

	/**
	 * Formats the tick count num rather than the chronometer base. For example, num = 3725 gives s
	 * = 5, m = (3720 / 60) % 60 = 2 and h = (3725 - 5 - 120) / 3600 = 1, so "01:02:05" is shown.
	 */
	private void initTimer() {
		callTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				int h = 0;
				int m = 0;
				int s = 0;
				s += num % 60;
				m += ((num - s) / 60) % 60;
				h += ((num - s - m * 60)) / 3600;
				String ss, mm, hh;
				ss = (s < 10) ? ("0" + s) : ("" + s);
				mm = (m < 10) ? ("0" + m) : ("" + m);
				hh = (h < 10) ? ("0" + h) : ("" + h);
				callTime2.setText(hh + ":" + mm + ":" + ss);
				num++;
			}
		});
		// The base is set to now, with time at 0, right after start. The text shown comes from
		// callTime2 and num, so the base affects only the chronometer's own display.
		callTime.start();
		long time = 0;
		callTime.setBase(SystemClock.elapsedRealtime() - time);
	}

	/*
	 * 获取系统拨打电话时长
	 */
	@SuppressLint("SimpleDateFormat")
	private int getCallHistoryDuration() {
		Cursor cursor = SipUAApp.getAppContext()
				.getContentResolver()
				.query(CallLog.Calls.CONTENT_URI, null, null, null,
						null);

		String number = "";
		String name = "";
		String date = "";
		String duration = null;

		if (cursor.moveToFirst()) {
			number = cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.NUMBER));

			switch (Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.TYPE)))) {
			default:
				SimpleDateFormat sfd = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date dateTmp = new Date(Long.parseLong(cursor
						.getString(cursor
								.getColumnIndexOrThrow(CallLog.Calls.DATE))));
				date = sfd.format(dateTmp);
				name = cursor.getString(cursor
						.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
				duration = cursor.getString(cursor
						.getColumnIndexOrThrow(CallLog.Calls.DURATION));
				break;
			}
		}
		return Integer.valueOf(duration);
	}

	/**
	 * The connect and disconnect actions are custom strings that are matched only by these
	 * filters.
	 */
	private void registerCallConnectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.action.CALL_CONNECT");
		registerAppReceiver(connectReceiver, filter);
	}

	private void registerCallDisconnectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.action.CALL_DISCONNECT");
		registerAppReceiver(disConnectReceiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		Context context = SipUAApp.getAppContext();
		// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions
		// register without the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}

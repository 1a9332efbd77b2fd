package com.ralrebex.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The video session of the device: which kind it is (video call, upload of our camera, or
 * monitoring of another camera), the screens that show it, and the per-kind video settings
 * (one "iframe,frame rate,kbit/s" value per resolution).
 */
public class VideoManagerService {

	public static final String ACTION_VIDEO_CALL = "com.ralrebex.action.VIDEO_CALL";
	public static final String ACTION_VIDEO_UPLOAD = "com.ralrebex.action.VIDEO_UPLOAD";
	public static final String ACTION_VIDEO_MONITOR = "com.ralrebex.action.VIDEO_MONITOR";
	public static final String EXTRA_VIDEO_NUMBER = "com.ralrebex.extra.VIDEO_NUMBER";
	public static final String EXTRA_VIDEO_USERNAME = "com.ralrebex.extra.VIDEO_USERNAME";

	/** Resolution codes and their default "iframe,frame,kbit/s" values. */
	private static final String[] RESOLUTIONS = { "5", "6", "2", "10" };
	private static final String[] SIZES = { "320*240", "640*480", "1280*720", "1920*1080" };
	private static final String[] DEFAULT_VALUES = { "2,20,200", "1,20,500", "1,20,1000", "1,20,1000" };
	private static final String CHANNEL_ID = "video_call";
	/** The screens are given this long to close after being told to end. */
	private static final long END_VIDEO_CALLS_DELAY = 600;

	/** A video screen that ends its session when told to. */
	public interface EndVideoCallHandler {
		void handle();
	}

	/** All video screens have been told to end. */
	public interface OnEndVideosCompleted {
		void onCompleted();
	}

	/** The selection dialog of the recorded-video list. */
	public static class VideoSelectDialogBuilder extends AlertDialog.Builder {
		public VideoSelectDialogBuilder(Context context) {
			super(context);
		}
	}

	private static VideoManagerService sInstance;

	private String mCurrentAction = ACTION_VIDEO_CALL;
	private final List<String> mColumns = new ArrayList<String>();
	private final List<EndVideoCallHandler> mEndVideoCallHandlers = new ArrayList<EndVideoCallHandler>();
	private final List<OnEndVideosCompleted> mOnEndCompletedListeners = new ArrayList<OnEndVideosCompleted>();
	private VideoParamter mRemoteVideoParamter;
	private boolean mVideoCallMoveToBack;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized VideoManagerService getDefault() {
		if (sInstance == null) {
			sInstance = new VideoManagerService();
		}
		return sInstance;
	}

	/* ---------------- the session kind ---------------- */

	public String getCurrentAction() {
		return mCurrentAction;
	}

	public boolean isCurrentVideoCall() {
		return ACTION_VIDEO_CALL.equals(mCurrentAction);
	}

	public boolean isCurrentVideoUpload() {
		return ACTION_VIDEO_UPLOAD.equals(mCurrentAction);
	}

	public boolean isCurrentVideoMonitor() {
		return ACTION_VIDEO_MONITOR.equals(mCurrentAction);
	}

	public boolean isVideoUploadOrMonitor() {
		return isCurrentVideoUpload() || isCurrentVideoMonitor();
	}

	/** We placed the video call (no incoming video call is in progress). */
	public boolean isVideoOutgoingCall() {
		return CallManager.getManager().getVideoInCall() == null;
	}

	/** This side sends its camera: a call, our upload, or being monitored. */
	public boolean isSendVideoData() {
		boolean outgoing = isVideoOutgoingCall();
		return isCurrentVideoCall() || (isCurrentVideoUpload() && outgoing) || (isCurrentVideoMonitor() && !outgoing);
	}

	/** This side shows a remote picture: a call, an upload to us, or our monitoring. */
	public boolean isRecieveVideoData() {
		boolean outgoing = isVideoOutgoingCall();
		return isCurrentVideoCall() || (isCurrentVideoUpload() && !outgoing) || (isCurrentVideoMonitor() && outgoing);
	}

	/**
	 * Sending goes on as the session kind says; this side never pauses it.
	 */
	public void resumeSendVideoData() {
	}

	/**
	 * Starts a video session as the intent says: its action is the kind and its extras the
	 * number and name to call.
	 */
	public void sendIntent(Intent intent) {
		String action = intent.getAction();
		mCurrentAction = TextUtils.isEmpty(action) ? ACTION_VIDEO_CALL : action;
		int kind = isCurrentVideoUpload() ? 1 : isCurrentVideoMonitor() ? 2 : 0;
		CallUtil.makeVideoCall(SipUAApp.getAppContext(), intent.getStringExtra(EXTRA_VIDEO_NUMBER),
				intent.getStringExtra(EXTRA_VIDEO_USERNAME), kind);
	}

	/* ---------------- settings ---------------- */

	/**
	 * Makes action the current kind and lists its setting columns, one per resolution.
	 */
	public void initVideoSettingColumns(String action) {
		if (!TextUtils.isEmpty(action)) {
			mCurrentAction = action;
		}
		mColumns.clear();
		for (String size : SIZES) {
			mColumns.add(buildColumn(mCurrentAction, size));
		}
	}

	/**
	 * Gives every column of action that has no value yet its default.
	 */
	public void initSettingValue(Context context, String action) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < SIZES.length; i++) {
			String column = buildColumn(action, SIZES[i]);
			String value = sp.getString(column, null);
			if (value == null || value.equals(column)) {
				editor.putString(column, DEFAULT_VALUES[i]);
			}
		}
		editor.commit();
	}

	/** The preference key of a kind's setting at one picture size ("1280*720"). */
	public String buildColumn(String action, String size) {
		return action + "_" + size;
	}

	/* ---------------- the video screens ---------------- */

	public synchronized void registerEndVideoCallHandler(EndVideoCallHandler handler) {
		if (handler != null && !mEndVideoCallHandlers.contains(handler)) {
			mEndVideoCallHandlers.add(handler);
		}
	}

	public synchronized void unregisterEndVideoCallHandler(EndVideoCallHandler handler) {
		mEndVideoCallHandlers.remove(handler);
	}

	public synchronized boolean existEndVideoCallHandler() {
		return !mEndVideoCallHandlers.isEmpty();
	}

	/** A video screen is open (call, upload or monitoring). */
	public boolean existVideoRelatedCall() {
		return existEndVideoCallHandler();
	}

	/** A video screen is open for an upload or monitoring rather than a call. */
	public boolean isVideoOnLineNotVideoCall() {
		return existEndVideoCallHandler() && !isCurrentVideoCall();
	}

	public synchronized void registerOnEndVideoCallCompledtedListener(OnEndVideosCompleted listener) {
		if (listener != null && !mOnEndCompletedListeners.contains(listener)) {
			mOnEndCompletedListeners.add(listener);
		}
	}

	public synchronized void unregisterOnEndVideoCallCompledtedListener(OnEndVideosCompleted listener) {
		mOnEndCompletedListeners.remove(listener);
	}

	/**
	 * Tells every video screen to end its session; the listeners hear of it once the screens
	 * have had time to close.
	 */
	public void endVideoCalls() {
		List<EndVideoCallHandler> handlers;
		synchronized (this) {
			handlers = new ArrayList<EndVideoCallHandler>(mEndVideoCallHandlers);
			mEndVideoCallHandlers.clear();
		}
		for (EndVideoCallHandler handler : handlers) {
			handler.handle();
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<OnEndVideosCompleted> listeners;
				synchronized (VideoManagerService.this) {
					listeners = new ArrayList<OnEndVideosCompleted>(mOnEndCompletedListeners);
				}
				for (OnEndVideosCompleted listener : listeners) {
					listener.onCompleted();
				}
			}
		}, END_VIDEO_CALLS_DELAY);
	}

	public boolean isVideoCallMoveToBack() {
		return mVideoCallMoveToBack;
	}

	public void setIsVideoCallMoveToBack(boolean moveToBack) {
		mVideoCallMoveToBack = moveToBack;
	}

	/**
	 * Brings the video screen that was sent to the background back in front. Returns false when
	 * there is none.
	 */
	public boolean bringExitVideoCallToFront(Context context) {
		Intent intent = frontIntent(context);
		if (intent == null) {
			return false;
		}
		context.startActivity(intent);
		mVideoCallMoveToBack = false;
		return true;
	}

	private synchronized Intent frontIntent(Context context) {
		for (EndVideoCallHandler handler : mEndVideoCallHandlers) {
			if (handler instanceof Activity) {
				Intent intent = new Intent(context, handler.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				return intent;
			}
		}
		return null;
	}

	/** A notice in the status bar that leads back to the video screen in the background. */
	public void addVideoCallToStatuBar(int iconRes) {
		Context context = SipUAApp.getAppContext();
		Intent intent = frontIntent(context);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
			builder = new android.app.Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new android.app.Notification.Builder(context);
		}
		builder.setSmallIcon(iconRes).setOngoing(true).setContentTitle(mCurrentAction);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, iconRes, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(iconRes, builder.build());
	}

	public void removeVideoCallFromStatuBar(int iconRes) {
		NotificationManager nm = (NotificationManager) SipUAApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(iconRes);
	}

	/* ---------------- remote control by the dispatcher ---------------- */

	public boolean existRemoteVideoControl() {
		return mRemoteVideoParamter != null;
	}

	public VideoParamter getRemoteVideoControlParamter() {
		return mRemoteVideoParamter;
	}

	public void clearRemoteVideoParameter() {
		mRemoteVideoParamter = null;
	}
}

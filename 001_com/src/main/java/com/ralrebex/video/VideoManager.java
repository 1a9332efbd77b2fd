package com.ralrebex.video;

import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.welcome.DeviceInfo;

/** Whether the account may use video, and the video call waiting to be answered. */
public class VideoManager {
	private static final VideoManager sInstance = new VideoManager();
	private final VideoSession mSession = new VideoSession();

	public static VideoManager getInstance() {
		return sInstance;
	}

	public boolean isVideoEnabled() {
		return DeviceInfo.CONFIG_SUPPORT_VIDEO;
	}

	public VideoSession getVideoSession() {
		return mSession;
	}

	public static class VideoSession {
		/** A video call is ringing or being placed and not yet answered. */
		public boolean hasPendingCall() {
			CallManager.CallParams params = CallManager.getVideoCallParams();
			if (params == null) {
				return false;
			}
			CallManager.CallState state = CallManager.getManager().getCallState(params);
			return state == CallManager.CallState.INCOMING || state == CallManager.CallState.OUTGOING;
		}
	}
}

package com.ralrebex.sipua.ui.anta;

/**
 * The special calls the dispatcher places on a terminal: a group broadcast or a conference
 * ("anta" call), and a meeting invitation. The engine sets these when such a call comes in; the
 * call screens read them and clear them with {@link #reInit()} when the call ends.
 */
public class AntaCallUtil {
	/** The current call is a broadcast or conference from the dispatcher. */
	public static boolean isAntaCall = false;
	/** The current call is a broadcast (the terminal only listens). */
	public static boolean isBroadcastCall = false;
	private static boolean isGroupBroadcast = false;
	/** Number of the meeting being offered (MeetingCallScreen). */
	public static String MeetingCallNum = "";
	/** Recording file of the broadcast being received. */
	public static String mNumber = "";

	public static boolean isIsGroupBroadcast() {
		return isGroupBroadcast;
	}

	public static void setIsGroupBroadcast(boolean groupBroadcast) {
		isGroupBroadcast = groupBroadcast;
	}

	/** The call is over: no special call is running. */
	public static void reInit() {
		isAntaCall = false;
		isBroadcastCall = false;
		isGroupBroadcast = false;
		MeetingCallNum = "";
		mNumber = "";
	}
}

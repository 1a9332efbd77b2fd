package com.ralrebex.groupcall;

import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;

/**
 * The PTT key of the group call, and the group call the user is being asked about (its group and
 * whether it interrupts another group or a one-to-one call).
 */
public class GroupCallUtil {

	private static String sTalkGrp;
	private static String sActionMode = "";

	/** PTT key down (ask for the floor) or up (give it back). */
	public static void makeGroupCall(boolean down, boolean isKey) {
		makeGroupCall(down, isKey, down ? UserAgent.PttPRMode.SideKeyPress : UserAgent.PttPRMode.Idle);
	}

	public static void makeGroupCall(boolean down, boolean isKey, UserAgent.PttPRMode mode) {
		UserAgent ua = Receiver.GetCurUA();
		if (ua != null) {
			ua.OnPttKey(down, mode);
		}
	}

	/** The key is still held after a quick release: ask for the floor again. */
	public static void continueGroupCall() {
		makeGroupCall(true, true);
	}

	public static void continueGroupCall(boolean down) {
		makeGroupCall(down, true);
	}

	public static String getTalkGrp() {
		return sTalkGrp;
	}

	public static void setTalkGrp(String grpId) {
		sTalkGrp = grpId;
	}

	public static String getActionMode() {
		return sActionMode;
	}

	public static void setActionMode(String actionMode) {
		sActionMode = actionMode == null ? "" : actionMode;
	}
}

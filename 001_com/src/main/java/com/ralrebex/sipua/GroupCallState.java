package com.ralrebex.sipua;

/**
 * Whether a temporary group call is running; the engine sets it while the temporary group session
 * is open.
 */
public class GroupCallState {

	public static boolean inTempGroupCall = false;
}

package com.ralrebex.sipua.ui.anta;

/**
 * Kind of the dispatcher call shown by the phone UI's audio call screen: {@link #active} when the
 * call is a broadcast, an important insert or a group-call insert; {@link #isBroadcast()} tells a
 * broadcast from a conference. The engine sets it with {@link #set}; the screen clears it.
 */
public class AntaCallStatus {
	public static boolean active = false;
	private static boolean broadcast = false;

	public static boolean isBroadcast() {
		return broadcast;
	}

	public static void set(boolean isActive, boolean isBroadcast) {
		active = isActive;
		broadcast = isBroadcast;
	}

	public static void reset() {
		active = false;
		broadcast = false;
	}
}

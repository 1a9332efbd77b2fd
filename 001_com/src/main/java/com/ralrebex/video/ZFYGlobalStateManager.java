/*
 * Holds process-wide static state: the current capture mode, which is one of the four constants
 * and starts idle, and a volume starting at 0; the setters store any value unchecked.
 */
package com.ralrebex.video;

public class ZFYGlobalStateManager {
	public static final int STATE_VIDEO = 0;
	public static final int STATE_AUDIO = 1;
	public static final int STATE_PHOTO = 2;
	public static final int STATE_IDLE = 3;

	public static int state = STATE_IDLE;
	public static int getState() {
		return state;
	}
	public static void setState(int state) {
		ZFYGlobalStateManager.state = state;
	}

	public static int volume = 0;
	public static int getVolume() {
		return volume;
	}
	public static void setVolume(int volume) {
		ZFYGlobalStateManager.volume = volume;
	}
}

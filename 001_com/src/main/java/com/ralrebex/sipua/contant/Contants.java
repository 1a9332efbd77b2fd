package com.ralrebex.sipua.contant;

/**
 * Layout values that the device adapters change at run time.
 */
public class Contants {
	/** Text sizes (px) of the current group's name and speaker on the home screen. */
	public static int GROUP_NAME_TEXT_SIZE = 21;
	public static int GROUP_SPEAKER_TEXT_SIZE = 33;
}

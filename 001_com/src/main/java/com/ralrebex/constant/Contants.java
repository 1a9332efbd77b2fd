package com.ralrebex.constant;

public class Contants {

	/** The video is taken by a USB camera (its sizes are kept apart from the built-in camera's). */
	public static boolean isUsb = false;
}

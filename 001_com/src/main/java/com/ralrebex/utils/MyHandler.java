package com.ralrebex.utils;

import android.os.Handler;

/**
 * The handler of the talk screen that group-call events are posted to while it exists.
 */
public class MyHandler {

	private static Handler sHandler;

	public static void setHandler(Handler handler) {
		sHandler = handler;
	}
}

package com.ralrebex.utils;

/**
 * Not final, so any code can switch trace logging at runtime.
 */
public class LogControl {
	// ---For Trace log control ---
	public static boolean siplogprint = true;
}

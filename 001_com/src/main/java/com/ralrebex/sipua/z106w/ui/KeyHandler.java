/*
 * Callback contract for the handlers that KeyHandleManager invokes, plus the integer key codes it
 * passes and the intent action and extra names shared for key handling.
 */
package com.ralrebex.sipua.z106w.ui;

public interface KeyHandler {
	
	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;
	public static final int TEN = 10;
	
	public static final String KEY = "*#*##*##";
	
	public static final String ACTION_KEY_HANDLE = "com.ralrebex.sipua.action_key_handle";
	
	public static final String EXTRE_KEY_NUM = "com.ralrebex.sipua.extra_key_handle";
	
	
	public static final String ACTION_BACKGROUND_KEY = "com.ralrebex.sipua.action_background_key";
	
	/**
	 * Called with the integer code mapped from the key word, such as TWO for "02".
	 */
	public void onKeyHandle(int keycode);

}

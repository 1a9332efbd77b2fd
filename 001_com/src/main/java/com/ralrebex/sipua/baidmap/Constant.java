/*
 * Shared constants: a GPS settings request code and a log tag.
 */
package com.ralrebex.sipua.baidmap;

public class Constant {
	
	/**
	 *  打开GPS页面的RequestCode
	 */
	public final static int RESULT_OPEN_GPS = 1;
	
	/**
	 * TAG
	 */
	public final static String TAG = "wyk";
}

/*
 * String constants for a broadcast action name and its intent extra keys; each value equals its
 * field name.
 */
package com.ralrebex.utils;

public class Constant {
	public static final String ACTION_BROADCAST_CrGasData = "ACTION_BROADCAST_CrGasData";
	public static final String KEY_strGasDevBtMac = "KEY_strGasDevBtMac";
	public static final String KEY_fH2s = "KEY_fH2s";
	public static final String KEY_fCo = "KEY_fCo";
	public static final String KEY_fCh4 = "KEY_fCh4";
	public static final String KEY_fO2 = "KEY_fO2";
}

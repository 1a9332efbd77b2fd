package com.ralrebex.sipua.z106w.ui;

/**
 * The call-duration timer of the keypad call screen (kept by Z106wCallActivity, which shows the
 * duration from CallUtil.mCallBeginTime itself).
 */
public class CallTimer {
}

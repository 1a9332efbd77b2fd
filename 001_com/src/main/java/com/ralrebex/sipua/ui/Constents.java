package com.ralrebex.sipua.ui;

import android.view.View;
import android.widget.Chronometer;

/**
 * Views a call screen shares with its floating window while the window stands in for it: the
 * call timer and the local video view.
 */
public class Constents {
	/** The running call timer of the call screen. */
	public static Chronometer CallStartTime;
	private static View mVideoViewLayout;

	public static void setmVideoViewLayout(View view) {
		mVideoViewLayout = view;
	}

	public static View getmVideoViewLayout() {
		return mVideoViewLayout;
	}
}

package com.ralrebex.sipua.z106w.fw.system;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * All state is static, so only one overlay is tracked at a time. removeView must be given the same
 * view that was passed to addView.
 */
public class FrontView {

	private static WindowManager mWM;
	private static LayoutParams mParams;

	public static boolean isShown = false;

	static {
		mParams = new LayoutParams();
	}

	private static boolean sNormal = false;

	/**
	 * Callers set this to mark an ordinary unlock. Every addView call clears it again.
	 */
	public static void normalUnlock() {
		sNormal = true;
	}

	public static boolean isNormal() {
		return sNormal;
	}

	@SuppressWarnings({ "static-access", "deprecation" })
	public static void addView(Context con, View v) {
		// The finally block marks the view as shown and clears the unlock flag even when the
		// window manager throws.
		try {
			mWM = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
			mParams.height = LayoutParams.FILL_PARENT;
			mParams.width = LayoutParams.FILL_PARENT;
			mParams.flags |= LayoutParams.FLAG_KEEP_SCREEN_ON;
			mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD;
			mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			mParams.x = 0;
			mParams.y = 0;

			mWM.addView(v, mParams);
		} finally {
			sNormal = false;
			isShown = true;
		}
	}
	
	//与addView相同，但不更新显示状态
	@SuppressWarnings({ "static-access", "deprecation" })
	public static void addView2(Context con, View v) {
		mWM = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		mParams.height = LayoutParams.FILL_PARENT;
		mParams.width = LayoutParams.FILL_PARENT;
		mParams.flags |= LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD;
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		mParams.x = 0;
		mParams.y = 0;

		mWM.addView(v, mParams);
	}

	/**
	 * Removes the view only if addView recorded it as shown. isShown is cleared either way.
	 */
	public static void removeView(View v) {
		if (isShown) {
			mWM.removeView(v);
		}
		isShown = false;
	}
	
	/**
	 * Removes without checking isShown, so mWM must already have been set by addView or addView2.
	 */
	public static void removeView2( View v) {
		mWM.removeView(v);
		isShown = false;
	}

}

/*
 * Shows a view as a full-screen system window through the WindowManager and removes it again,
 * keeping all state in static fields shared by every caller. addView fills one shared
 * LayoutParams, adds a pre-draw listener that dispatches SYSTEM_CALL_WINDOW_LAYOUT_COMPLETED on
 * the second pre-draw pass, and marks the window as shown. removeView and removeView2 use the
 * WindowManager that addView stored, so addView must run first. Every addView clears sNormal, and
 * only normalUnlock sets it.
 */
package com.ralrebex.sipua.systemcall;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class LockScreenWindowManager {

	private static WindowManager mWM;

	private static WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

	public static boolean isShown = false;
	
	private static boolean sNormal = false;
	
	public static void normalUnlock() {
		sNormal = true;
	}
	
	public static boolean isNormal() {
		return sNormal;
	}
	
	static int sLayoutTimes = 0;
	public static void addView(Context context, final View view) {
		try {
			mWM = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			mParams.setTitle("com.ralrebex.sipua.SYSTEM_CALL_WINDOW_VIEW");
			WindowManager.LayoutParams params = mParams;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			params.x = 0;
			params.y = 0;
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					Log.i("viewTrace", "view on PreDraw layout");
					// The listener returns false on each pass, which cancels that draw. On pass
					// one sLayoutTimes goes from 0 to 1. On pass two it is already 1, so the
					// listener removes itself, dispatches the event and resets the count to 0 for
					// the next window.
					if (sLayoutTimes >= 1) {
						view.getViewTreeObserver().removeOnPreDrawListener(this);
						
						Log.i("viewTrace", "view on PreDraw layout completed");
						EventDispatcher.getDefault().dispatch(Event.obtain(EventType.SYSTEM_CALL_WINDOW_LAYOUT_COMPLETED));
						sLayoutTimes = 0;
					} else {
						sLayoutTimes ++;
						
					}
					return false;
				}
			});
			mWM.addView(view, params);
		} finally {
			sNormal = false;
			isShown = true;
		}
	}

	public static void removeView(View view) {
		// Only calls the WindowManager while isShown is set, so a repeated call just resets the
		// flags. removeView2 calls it in every case.
		if (isShown) {
			mWM.removeView(view);
		}
		isShown = false;
		sLayoutTimes = 0;
	}
	
	public static void removeView2(View view) {
		mWM.removeView(view);
		isShown = false;
		sLayoutTimes = 0;
	}
}

/*
 * Finishes an activity from a background thread once the static MenuBoxBuilder.isShow flag turns
 * false, checking it every 50 ms; an interrupt during the sleep is ignored and polling continues.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.app.Activity;

import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;

public class FinishAtyUtil {
	
	//等待菜单关闭后终结当前Activity
	public static void finishActivity(final Activity activity) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (MenuBoxBuilder.isShow) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
				activity.finish();
			}
		}).start();
	}
}

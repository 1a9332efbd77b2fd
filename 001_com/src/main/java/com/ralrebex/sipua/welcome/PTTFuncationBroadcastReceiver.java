/*
 * Handles push-to-talk broadcasts. Every action is logged and also passed to Tools.writeFileToSD.
 * A press calls SystemService.startGQTSelf when SystemService.isGQTForeground reports false, and a
 * release is only logged. A generic key broadcast carries its direction in an int extra, and is
 * turned into a press or release by rewriting the same Intent's action and calling onReceive
 * again.
 */
package com.ralrebex.sipua.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Intent;

public class PTTFuncationBroadcastReceiver extends BroadcastReceiver {

	public static final String tag = PTTFuncationBroadcastReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.info(tag, "onReceive action = " + action);
		Tools.writeFileToSD("PTTFuncationBroadcastReceiver：onReceive action = "
				+ action);

		if (action != null) {

			if (Zed3Intent.ACTION_PTT_DOWN.equals(action)) {
				Logger.info(tag, "Zed3Intent.ACTION_PTT_DOWN = "
						+ Zed3Intent.ACTION_PTT_DOWN);
				if (!SystemService.isGQTForeground()) {
					Logger.info(tag, "SystemService.isGQTForeground() is false");
					SystemService.startGQTSelf();
				}

			} else if (Zed3Intent.ACTION_PTT_UP.equals(action)) {
				Logger.info(tag, "Zed3Intent.ACTION_PTT_UP = " + Zed3Intent.ACTION_PTT_UP);

			} else if (Zed3Intent.ACTION_PTT_KEY.equals(action)) {
				// A key broadcast without the extra is treated as a release.
				int pttaction = intent.getIntExtra(Zed3Intent.PTT_KEY_EXTRA,Zed3Intent.PTT_KEY_EXTRA_UP);

				Logger.error(tag, "action = " + action + ", pttaction = " + pttaction);

				// Re-dispatch the key event as a plain down/up action
				if (pttaction == Zed3Intent.PTT_KEY_EXTRA_DOWN) {
					// The caller's Intent is changed in place. The second call lands in the press
					// or release branch, so the recursion goes one level deep. Extra values other
					// than down and up are only logged.
					intent.setAction(Zed3Intent.ACTION_PTT_DOWN);
					onReceive(context, intent);
				} else if (pttaction == Zed3Intent.PTT_KEY_EXTRA_UP) {
					intent.setAction(Zed3Intent.ACTION_PTT_UP);
					onReceive(context, intent);
				}
			}

		}

	}
}

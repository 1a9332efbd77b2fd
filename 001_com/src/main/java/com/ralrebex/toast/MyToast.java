package com.ralrebex.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one shown. show false shows nothing.
 */
public class MyToast {

	private static Toast sToast;

	public static void showToast(boolean show, Context context, String text) {
		if (!show) {
			return;
		}
		Cancel();
		sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		sToast.show();
	}

	public static void showToast(boolean show, Context context, int resId) {
		showToast(show, context, context.getString(resId));
	}

	/**
	 * For callers off the main thread.
	 */
	public static void showToastInBg(final boolean show, final Context context, final int resId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showToast(show, context, resId);
			}
		});
	}

	public static void Cancel() {
		if (sToast != null) {
			sToast.cancel();
			sToast = null;
		}
	}
}

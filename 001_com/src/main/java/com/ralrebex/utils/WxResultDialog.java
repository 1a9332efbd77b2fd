package com.ralrebex.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A short result notice (success or failure and a message) that closes by itself.
 */
public class WxResultDialog extends Dialog {

	private long mAutoDismissTime;

	public WxResultDialog(Context context, boolean success, String message) {
		super(context);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText((success ? "\u2714 " : "\u2716 ") + message);
		setContentView(text);
	}

	public WxResultDialog setAutoDismissTime(long millis) {
		mAutoDismissTime = millis;
		return this;
	}

	@Override
	public void show() {
		super.show();
		if (mAutoDismissTime > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isShowing()) {
						dismiss();
					}
				}
			}, mAutoDismissTime);
		}
	}
}

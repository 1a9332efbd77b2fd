package com.ralrebex.sipua.systemcall;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * "Connecting..." animation of the call screens: appends one to three dots to the text of a
 * TextView, one step every DELAY_TIME ms, until stopped; stopping puts the text back.
 */
public class LoadingAnimation {
	private static final int MAX_DOTS = 3;

	public interface OnLoadAnimationCompleted {
		void onCompleted();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long DELAY_TIME = 500;
	private TextView mView;
	private CharSequence mText;
	private int mDots;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			if (mView == null) {
				return;
			}
			mDots = mDots % MAX_DOTS + 1;
			StringBuilder sb = new StringBuilder(mText);
			for (int i = 0; i < mDots; i++) {
				sb.append('.');
			}
			mView.setText(sb);
			mHandler.postDelayed(this, DELAY_TIME);
		}
	};

	public void setDELAY_TIME(long delayTime) {
		DELAY_TIME = delayTime;
	}

	public void startAnimation(TextView view) {
		stopAnimation();
		mView = view;
		mText = view.getText();
		mDots = 0;
		mHandler.post(mStep);
	}

	public void stopAnimation() {
		mHandler.removeCallbacks(mStep);
		if (mView != null) {
			mView.setText(mText);
			mView = null;
		}
	}

	/** Stops, then lets the caller set the final text. */
	public void stopAnimation(OnLoadAnimationCompleted completed) {
		stopAnimation();
		if (completed != null) {
			completed.onCompleted();
		}
	}
}

package com.ralrebex.sipua.systemcall;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * "Connecting..." animation of the call screens: appends one to three dots to the text of a
 * TextView, one step every DELAY_TIME ms, until stopped; stopping puts the text back.
 */
public class LoadingAnimation {
	private static LoadingAnimation sDefault;

	public interface OnLoadAnimationCompleted {
		void onCompleted();
	}

	public interface OnLoadAnimationStarted {
		void onStarted();
	}

	/** The one animation the standby screens share: a new start stops what it showed before. */
	public static synchronized LoadingAnimation getDefaultInstance() {
		if (sDefault == null) {
			sDefault = new LoadingAnimation();
		}
		return sDefault;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long DELAY_TIME = 500;
	private TextView mView;
	private CharSequence mText;
	private int mDots;
	private int MAX_DOTS = 3;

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

	/** How many dots the text grows to before starting again at one. */
	public LoadingAnimation setAppendCount(int count) {
		MAX_DOTS = count;
		return this;
	}

	public boolean isStartAnimation() {
		return mView != null;
	}

	/** Starts, then tells the caller (which begins the work the dots stand for). */
	public void startAnimation(TextView view, OnLoadAnimationStarted started) {
		startAnimation(view);
		if (started != null) {
			started.onStarted();
		}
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

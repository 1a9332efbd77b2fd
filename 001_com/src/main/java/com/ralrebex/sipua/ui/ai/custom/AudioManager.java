package com.ralrebex.sipua.ui.ai.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;

/**
 * The dialog shown while the user holds the talk button: listening (with the input level as
 * bars), recognising, or "release to cancel".
 */
public class AudioManager {
	private static final int LEVEL_BARS = 7;

	private final Context mContext;
	private Dialog mDialog;
	private TextView mState;
	private TextView mLevel;

	public AudioManager(Context context) {
		mContext = context;
	}

	public void showRecordingDialog() {
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		mState = new TextView(mContext);
		mLevel = new TextView(mContext);
		content.addView(mState);
		content.addView(mLevel);
		mDialog = new Dialog(mContext);
		mDialog.setContentView(content);
		mState.setText(R.string.str_btn_recording);
		mDialog.show();
	}

	public void record() {
		if (isShowing()) {
			mState.setText(R.string.str_btn_recording);
		}
	}

	public void wantCancel() {
		if (isShowing()) {
			mState.setText(R.string.str_btn_cancel);
		}
	}

	public void startAnimation() {
		if (isShowing()) {
			mState.setText(R.string.biz_ai_recognizing);
		}
	}

	public void stopAnimation() {
		record();
	}

	/** level 0..1 of the input volume. */
	public void setLeavel(float level) {
		if (isShowing()) {
			int bars = Math.max(1, Math.min(LEVEL_BARS, Math.round(level * LEVEL_BARS)));
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < bars; i++) {
				text.append('|');
			}
			mLevel.setText(text);
		}
	}

	public void diMissDialog() {
		if (isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
}

/*
 * Shows a 15-second countdown with an operation button and a cancel button, and reports the choice
 * to the caller. Both buttons and the timer end the screen through setResult with RESULT_OK, so
 * callers can tell the outcome apart only by the "result" extra, "ok" or "cancel". If no button
 * was pressed, the timer closes the screen with "ok", and the finished flag keeps the timer from
 * overwriting a button's result. The wake lock and registry entry made in onCreate are undone in
 * onActivityDestroy.
 */
package com.ralrebex.sipua.lite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.utils.LanguageChange;

public class CountDownActivity extends BasicInjectKeyEventActivity {
	private Button operationButton, cancelButton;
	private TextView messageView;
	private TickTimer countDownTimer;
	private String powerTag = "MessageCallNotify";
	/**
	 * Set by either button before finish, so a tick that arrives before the timer is cancelled
	 * does not replace the chosen result with "ok".
	 */
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(SipUAApp.appContext);

		powerTag = WakeLockManager.getInstance().acquire(powerTag);
		ActivityRegistry.getInstance().add(this);
		mTitleParent.setVisibility(View.GONE);

		setContentView(R.layout.count_down_layout);
		operationButton = (Button) findViewById(R.id.count_down_operation_tv);
		cancelButton = (Button) findViewById(R.id.count_down_cancel_tv);

		messageView = (TextView) findViewById(R.id.count_down_tv_msg);
		operationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finished = true;
				Intent itten = new Intent();
				itten.putExtra("result", "ok");
				setResult(Activity.RESULT_OK, itten);
				finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finished = true;
				Intent itten = new Intent();
				itten.putExtra("result", "cancel");
				setResult(Activity.RESULT_OK, itten);
				finish();
			}
		});
		// Ticks once per second over 15,000 ms, so the first tick shows 15 seconds left.
		countDownTimer = new TickTimer(15 * 1000, 1000);
		countDownTimer.start();
	}

	class TickTimer extends CountDownTimer {

		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds and drives the close check below: 14,980 ms
			// shows 14, and any value from 1,000 to 1,999 ms gives 1, which ends the screen if no
			// button was pressed.
			messageView.setText(millisUntilFinished / 1000 + "后自动挂断");
			// Close with an "ok" result one second before the countdown ends
			if (!finished && millisUntilFinished / 1000 == 1) {
				Intent itten = new Intent();
				itten.putExtra("result", "ok");
				setResult(Activity.RESULT_OK, itten);
				finish();
			}
		}

		@Override
		public void onFinish() {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("KeyDebug", "KeyEvent" + event.getAction());
		// Back stands for cancel and Menu for the operation; after the click the event still goes
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("KeyDebug", "KEYCODE_BACK");
			cancelButton.performClick();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.e("KeyDebug", "KEYCODE_MENU");
			operationButton.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		// Cancelling stops further ticks from touching the view or calling finish; nulling makes a
		// second call skip this block.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		WakeLockManager.getInstance().release(powerTag);
		ActivityRegistry.getInstance().remove(this);
	}
}

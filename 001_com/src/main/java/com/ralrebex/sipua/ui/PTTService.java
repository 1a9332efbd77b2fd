package com.ralrebex.sipua.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;

/**
 * The floating PTT window (basic settings "floating window" switch): a small button over every
 * screen; holding it talks in the current group, dragging it moves it.
 */
public class PTTService extends Service {
	private static final int DRAG_SLOP = 10;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	private Button mButton;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		mParams.x = 0;
		mParams.y = 200;
		mButton = new Button(this);
		mButton.setText(R.string.ui_ptt_float);
		mButton.setOnTouchListener(new View.OnTouchListener() {
			private float mDownX;
			private float mDownY;
			private int mStartX;
			private int mStartY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					mStartX = mParams.x;
					mStartY = mParams.y;
					pttDown();
					return true;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getRawX() - mDownX;
					float dy = event.getRawY() - mDownY;
					if (Math.abs(dx) > DRAG_SLOP || Math.abs(dy) > DRAG_SLOP) {
						mParams.x = mStartX + (int) dx;
						mParams.y = mStartY + (int) dy;
						mWindowManager.updateViewLayout(mButton, mParams);
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					pttUp();
					return true;
				default:
					return false;
				}
			}
		});
		try {
			mWindowManager.addView(mButton, mParams);
		} catch (RuntimeException e) {
			// No overlay permission: there is no window to show.
			mButton = null;
			stopSelf();
		}
	}

	private void pttDown() {
		if (!StateChecker.check(this, true)) {
			return;
		}
		if (!TalkBackNew.checkHasCurrentGrp(this)) {
			Toast.makeText(this, R.string.no_groups, Toast.LENGTH_SHORT).show();
			return;
		}
		TalkBackNew.isPttPressing = true;
		GroupCallUtil.makeGroupCall(true, false, UserAgent.PttPRMode.SideKeyPress);
	}

	private void pttUp() {
		if (TalkBackNew.isPttPressing) {
			TalkBackNew.isPttPressing = false;
			GroupCallUtil.makeGroupCall(false, false, UserAgent.PttPRMode.Idle);
		}
	}

	@Override
	public void onDestroy() {
		pttUp();
		if (mButton != null) {
			mWindowManager.removeView(mButton);
			mButton = null;
		}
		super.onDestroy();
	}
}

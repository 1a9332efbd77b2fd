/*
 * Shows a small floating image over other apps for as long as the service exists, and lets the
 * user drag it. onCreate inflates upload_ing, picks a blue or red loading image from substrings in
 * DeviceInfo.CONFIG_UPDATE_URL, and adds the view to the window manager anchored at the top right.
 * onDestroy removes that same view. The touch listener records the finger and window positions on
 * ACTION_DOWN, then on each ACTION_MOVE moves the window by the offset from that starting point.
 * Binding is not supported.
 */
package com.ralrebex.sipua.message;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.Locale;

import org.dratevan.tools.MyLog;

public class UploadService extends Service {
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	private View view;
	private ImageView img;
	private boolean isbackground = false;

	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		MyLog.e("devuser2", "UploadService--++>>onCreate()");
		view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.upload_ing, null);
		img = (ImageView) view.findViewById(R.id.a_key_up);
		// The URL is lowercased with Locale.US so the match ignores case without locale effects;
		// any of the listed substrings selects the blue image.
		if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("htx_g6_neutral")
				|| DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("zh_g6_neutral")
				|| DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("qztl_g6_neutral")
				|| DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("xdx")
				|| DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("htx_p326_neutral")) {
			Log.e("devuser1", "111111111");
			img.setImageResource(R.drawable.loading_blue);
		} else {
			img.setImageResource(R.drawable.loading_red);
		}
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();
		// Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays, and
		// TYPE_PHONE is used on older releases; either way, addView needs the draw-over-other-apps
		// permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		}
		wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// Not focusable, so key input keeps going to the window behind the overlay.
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// With right gravity, x counts from the right edge, so the view starts 50 px from the
		// right and 150 px from the top.
		wmParams.x = 50;
		wmParams.y = 150;

		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// RGBA_8888 keeps the transparent parts of the image see-through.
		wmParams.format = PixelFormat.RGBA_8888;

		mWindowManager.addView(view, wmParams);
		// Lets the floating view be dragged around the screen
		view.setOnTouchListener(new View.OnTouchListener() {
			int paramX, paramY, lastX, lastY;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isbackground) {
						img.setVisibility(View.GONE);

					} else {
						img.setVisibility(View.VISIBLE);
					}
					// Raw coordinates are screen-based, so they don't shift as the window itself
					// moves.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramX = wmParams.x;
					paramY = wmParams.y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					// A move is skipped only when both dx and dy are below 2 px; for example,
					// dx 10 with dy 1 is applied.
					if (Math.abs(dx) < 2 && Math.abs(dy) < 2) {
						break;
					}
					// Offsets are measured from the ACTION_DOWN point, not from the previous move.
					// x is subtracted because it counts from the right edge: with paramX 50,
					// dragging 30 px right gives x 20 and moves the view right, while y grows
					// downward together with dy.
					wmParams.x = paramX - dx;
					wmParams.y = paramY + dy;

					mWindowManager.updateViewLayout(v, wmParams);
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				// Returning true consumes every event, which keeps the later MOVE and UP events of
				// the gesture arriving.
				return true;

			}
		});
		super.onCreate();
	}

	public void onDestroy() {
		MyLog.e("devuser2", "UploadService--++>>onDestroy()");
		// Removes the view added in onCreate, so the overlay does not outlive the service.
		mWindowManager.removeView(view);
		super.onDestroy();
	}
}

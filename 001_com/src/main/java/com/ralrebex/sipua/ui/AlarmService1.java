/*
 * Floating overlay service. onCreate inflates a layout, adds it to the WindowManager as an
 * unfocusable overlay at (70, 210) from the top-left corner, and attaches touch and click
 * handling. onDestroy removes it again. Dragging moves the window through the shared wmParams, and
 * the touch listener's isMove result decides whether a tap reaches the click handler. Bound
 * clients get the service instance through MyBinder.
 */
package com.ralrebex.sipua.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.ui.Z106wCameraCall;

import java.util.Timer;

import org.dratevan.tools.MyLog;

/**
 * Shows a draggable overlay window; tapping it opens Z106wCameraCall.
 */
public class AlarmService1 extends Service {

	private Context mContext;
	private ImageView img;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private View view;
	private int mTouchStartX;
	private int mTouchStartY;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but every binder resolves to this same service instance.
		return new MyBinder();
	}

	public class MyBinder extends Binder {
		public AlarmService1 getService() {
			return AlarmService1.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		MyLog.e("AlarmService","--++>>onCreate()");
		// Inflating with a null parent means the root's own layout parameters are not used;
		// wmParams sizes the window instead.
		view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_float_video_layout, null);

		handler = new Handler();

		mWindowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows, so
		// TYPE_PHONE is used only below that level. Either way the system refuses the window
		// unless the app may draw over other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;   //设置window type
		}
		// Without FLAG_NOT_FOCUSABLE the overlay would take key focus away from the app
		// underneath.
		wmParams.flags |=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;   //设置Window flag
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角
		//以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 70;
		// x and y are offsets from the top-left corner only because gravity is set to LEFT | TOP
		// above; other gravities would measure them from a different anchor.
		wmParams.y = 210;
		//设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// RGBA_8888 gives the window an alpha channel, so transparent parts of the layout show
		// what lies behind.
		wmParams.format = PixelFormat.RGBA_8888;
		//显示悬浮窗口
		mWindowManager.addView(view,wmParams);
		initFloating();
		initSurface();


		super.onCreate();
	}

	private LinearLayout smallSizePreviewLayout;
	private final int IS_FOREGROUND = 2;
	private final int IS_BACKGROUND = 1;
	/**
	 * A view can have only one parent, and addView on a view that still has one throws
	 * IllegalStateException, so the surface is detached first. setZOrderMediaOverlay places it
	 * above any other surface in the window.
	 */
	private void addIntoSmallSizePreviewLayout(SurfaceView surface) {
		if (surface.getParent() != null) {
			ViewGroup vp = (ViewGroup) (surface.getParent());
			vp.removeView(surface);
		}
		this.smallSizePreviewLayout.addView(surface);
		surface.setZOrderMediaOverlay(true);
	}
	private void initFloating(){
		smallSizePreviewLayout = (LinearLayout) view.findViewById(R.id.small_size_preview);
		// The touch listener returns isMove. After a drag it returns true on ACTION_UP, so the
		// click below does not fire; a plain tap still opens Z106wCameraCall.
		smallSizePreviewLayout.setOnTouchListener(new FloatingListener());
		smallSizePreviewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(AlarmService1.this, Z106wCameraCall.class);
				// A Service is not an Activity context, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
	}
	private long downtime=0L;
	private long uptime=0L;
	private Timer timer= null;
	private boolean isbackground = false;
	@Override
	public void onDestroy() {
		MyLog.e("AlarmService","--++>>onDestroy()");
		// This undoes the addView from onCreate; without it the overlay stays on screen after the
		// service stops.
		mWindowManager.removeView(view);
        super.onDestroy();
	}

	private int mStartX;
	private int mStartY;
	private int mStopX;
	private int mStopY;
	private boolean isMove;
	private int mTouchCurrentX;
	private int mTouchCurrentY;
	private Handler handler;
	private class FloatingListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isMove = false;
					mTouchStartX = (int) event.getRawX();
					mTouchStartY = (int) event.getRawY();
					mStartX = (int) event.getRawX();
					mStartY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					mTouchCurrentX = (int) event.getRawX();
					mTouchCurrentY = (int) event.getRawY();
					// Each move adds only the distance since the previous event, then resets the
					// reference point. For example, raw x going 100 to 130 to 125 shifts
					// wmParams.x by +30 and then by -5.
					wmParams.x += mTouchCurrentX - mTouchStartX;
					wmParams.y += mTouchCurrentY - mTouchStartY;

					//更新悬浮球控件位置

					mWindowManager.updateViewLayout(view, wmParams);
					mTouchStartX = mTouchCurrentX;
					mTouchStartY = mTouchCurrentY;
					break;
				case MotionEvent.ACTION_UP:
					mStopX = (int) event.getRawX();
					mStopY = (int) event.getRawY();
					// Raw screen coordinates; a difference of even 1 px on either axis counts as a
					// move.
					if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
						isMove = true;
					}
					break;

			}

			// isMove is set only on ACTION_UP, so DOWN and MOVE always return false. The view's
			// own touch handling therefore still sees the press; only the final UP after a drag is
			// consumed.
			return isMove;
		}
	}

	private void initSurface(){

	}

}

/*
 * Shows a small draggable button in its own system-alert overlay window through the WindowManager.
 * The touch listener and the window share the static wm and params fields, so each drag step
 * writes params.x/y and pushes them back to the same view with updateViewLayout.
 */
package com.ralrebex.flow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ralrebex.sipua.R;

//仿悬浮窗
public class NetworkFlow extends Activity {
	
	private Button btn_floatView;
	/**
	 * Static so the anonymous touch listener reaches the same WindowManager and LayoutParams that
	 * were used to add the button.
	 */
	private static WindowManager wm;
	private static WindowManager.LayoutParams params;
	private boolean isAdded = false;
	// 放始化WindowMannager
	private void createFloatView() {
		btn_floatView = new Button(getApplicationContext());
		btn_floatView.setText(R.string.sus_window);
		wm = (WindowManager) getApplicationContext().getSystemService(
				getApplicationContext().WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		// 设置window type
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// 设置图片格式，效果为背景透明
		params.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦且不拦截窗口外的触摸（实现操作除浮动窗口外的其他可见窗口的操作）
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 设置悬浮窗口长宽数据
		params.width = 100;
		params.height = 100;
		// On press, the finger's raw screen point and the window's position are saved. On each
		// move, the new position is the saved one plus the finger's offset: pressing at (200,300)
		// with the window at (10,20), then moving to (250,310), gives (60,30).
		btn_floatView.setOnTouchListener(new View.OnTouchListener() {
			int paramX, paramY, lastX, lastY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					//获取相对屏幕的坐标，即以屏幕左上角为原点
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramX = params.x;
					paramY = params.y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					params.x = paramX + dx;
					params.y = paramY + dy;
					// 更新空间
					wm.updateViewLayout(btn_floatView, params);
					break;
				}
				// Returning true consumes every touch event, so the button's own touch handling is
				// not run.
				return true;
			}
		});
		// The view must be added before the listener's updateViewLayout calls can act on it.
		wm.addView(btn_floatView, params);
		isAdded = true;
	}


}

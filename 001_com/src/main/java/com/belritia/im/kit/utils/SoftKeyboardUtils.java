package com.belritia.im.kit.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入软键盘工具类
 */
public class SoftKeyboardUtils {
	/**
	 * 显示软键盘
	 * 
	 * @param context
	 */
	public static void showInput(final Context context, final EditText editText) {
		// Each call creates its own Timer, and the task runs on that Timer's thread after 5 ms,
		// not on the calling thread.
		new Timer().schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		}, 5);
	}

	/**
	 * 隐藏软件盘
	 * 
	 * @param context
	 */
	public static void hideInput(final Context context, final EditText editText) {
		// This hides the keyboard from the EditText's window (it never shows it), after a 5 ms
		// delay on the Timer's thread.
		new Timer().schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}, 5);
	}

	/**
	 * 切换当前软键盘状态:如果是隐藏的就显示出来，如果是显示的出来就隐藏。
	 * 
	 * @param context
	 */
	public static void toggleInput(final Context context) {
		// A new Timer per call; the toggle runs 50 ms later on the Timer's thread.
		new Timer().schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 50);
	}
}

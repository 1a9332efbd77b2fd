/*
 * Provides an edit field that tracks which keypad input mode is active and broadcasts that mode as
 * an intent action. The constructor picks the mode from the view tag: the tag "123" gives numeric
 * mode, and any other tag or no tag gives BasicActivity.tmpWordType. setInputMethodType compares
 * the mode label with string resources and raises exactly one flag. notifyInputMethod maps the
 * same labels to broadcast actions. Text selection menus and long click are turned off, and the
 * cursor is kept at the end of the text.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.EventType;

import java.util.HashMap;

public class BasicEditText extends EditText {

	private final String TAG = "BasicEditText";

	public static final String USER_INPUT_REQUEST_NUMBER_WORD = "com.ralrebex.action.NUMBER";
	public static final String USER_INPUT_REQUEST_UPPER_WORD = "com.ralrebex.action.UPPER_WORD";

	public static final String USER_INPUT_REQUEST_LOWER_WORD = "com.ralrebex.action.LOWER_WORD";

	public static final String USER_INPUT_REQUEST_SYMBOL_WORD = "com.ralrebex.action.SYMBOL_WORD";
	public static final String USER_INPUT_REQUEST_CHINESE = "com.ralrebex.action.CHINESE";
	public static final String USER_INPUT_REQUEST_ZHUYIN = "com.ralrebex.action.ZHUYIN";
	public static final String USER_INPUT_REQUEST_CANGJIE = "com.ralrebex.action.CANGJIE";

	public static final int INPUT_METHOD_CHANGED_123 = EventType
			.getDatasetCode();

	public static final int INPUT_METHOD_CHANGED_ABC = EventType
			.getDatasetCode();

	public static final int INPUT_METHOD_CHANGED_adb = EventType
			.getDatasetCode();

	public static final int INPUT_METHOD_CHANGED_SYMBOL = EventType
			.getDatasetCode();

	
	private String mInputMethodType = null;

	final Handler mHandler = new Handler();

	private boolean isNumberType = false;

	private boolean isWorkType = false;

	private boolean isUpperWorkType = false;

	private boolean isZHType = false;

	private boolean isZYType = false;

	private boolean isCJType = false;

	public BasicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		
		setFocusableInTouchMode(true);
		
		// The tag set in layout decides the starting mode. With no tag, the mode is set but
		// nothing is broadcast.
		Object object = getTag();
		
		String format = getContext().getString(R.string.z106w_input_method_abc);
		
		if (object != null) {
			String type = object.toString();
			if ("123".equals(type)) {
				this.setInputMethodType(type);
				this.notifyInputMethod(getContext().getString(R.string.z106w_input_method_123));
			} else {
				this.setInputMethodType(BasicActivity.tmpWordType);
				this.notifyInputMethod(BasicActivity.tmpWordType);
			}
		} else {
			this.setInputMethodType(BasicActivity.tmpWordType);
		}
		
		// Ending the selection menu here: long click is off, and the callback below returns false
		// from onCreateActionMode, so no copy or paste bar appears. IME_FLAG_NO_EXTRACT_UI keeps
		// editing in this field instead of a full-screen editor.
		setDrawingCacheEnabled(true);

		setLongClickable(false);
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {

				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode arg0) {

			}

			@Override
			public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
				return false;
			}
		});

	}

	public String getInputMethodType() {
		return mInputMethodType;
	}

	/**
	 * inputMethodType must not be null, because equals is called on it. Each of the six known
	 * labels sets its own flag and clears the other five; any other label clears all six. Clearing
	 * mCurrentKeyWorkArgs at the end drops any pending key state from the previous mode.
	 */
	public void setInputMethodType(String inputMethodType) {
		mInputMethodType = inputMethodType;
		if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_ABC))) {
			isUpperWorkType = true;

			isWorkType = false;
			isNumberType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_abc))) {
			isWorkType = true;
			isUpperWorkType = false;
			isNumberType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_123))) {
			isNumberType = true;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		}
		else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_zh))) {
			isNumberType = false;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = true;
			isZYType = false;
			isCJType = false;
		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_zy))) {
			isNumberType = false;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = false;
			isZYType = true;
			isCJType = false;
		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_cj))) {
			isNumberType = false;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = false;
			isZYType = false;
			isCJType = true;
		} 
		else {
			isNumberType = false;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		}

		mCurrentKeyWorkArgs = null;
	}

	public boolean isNumberType() {
		return isNumberType;
	}

	/**
	 * Unknown labels fall through to the symbol action. For example, the z106w_input_method_123
	 * label sends com.ralrebex.action.NUMBER, and a label matching none of the six resources sends
	 * com.ralrebex.action.SYMBOL_WORD.
	 */
	public void notifyInputMethod(final String inputMethodType) {
		
		Log.i("notifyInputMethod", "inputMethodType" + inputMethodType);
		
		if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_ABC))) {
			getContext().sendBroadcast(
					new Intent(USER_INPUT_REQUEST_UPPER_WORD));

		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_abc))) {
			getContext().sendBroadcast(
					new Intent(USER_INPUT_REQUEST_LOWER_WORD));

		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_123))) {
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_NUMBER_WORD));

		}
		else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_zh))) {
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_CHINESE));

		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_zy))) {
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_ZHUYIN));

		} else if (inputMethodType.equals(getContext().getString(R.string.z106w_input_method_cj))) {
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_CANGJIE));
		}
		else {
			getContext().sendBroadcast(
					new Intent(USER_INPUT_REQUEST_SYMBOL_WORD));
		}

	}

	/**
	 * Re-sends the mode stored in the view tag. Nothing is broadcast when no tag is set.
	 */
	public void notifyInputMethod() {

		Object tag = getTag();
		if (tag != null) {
			String inputMethodType = tag.toString();
			notifyInputMethod(inputMethodType);

		}
	}

	/**
	 * Holds a key code and a counter that starts at 0; obtain fills in only the key code.
	 */
	private static class KeyWorkArgs {
		public int mKeyCode;

		public int mCurrentIndex = 0;

		public static KeyWorkArgs obtain(int keyCode) {
			KeyWorkArgs keyWorkArgs = new KeyWorkArgs();
			keyWorkArgs.mKeyCode = keyCode;
			return keyWorkArgs;
		}
	}

	/**
	 * Maps the digit keys to the letters printed on a phone keypad. For example, 7 gives p, q, r
	 * and s, and 9 gives four letters. Key 0 gives a space, and key 1 gives one empty string.
	 */
	private static final HashMap<Integer, String[]> sWorkMap = new HashMap<Integer, String[]>();

	static {
		sWorkMap.put(KeyEvent.KEYCODE_1, new String[] { "" });
		sWorkMap.put(KeyEvent.KEYCODE_2, new String[] { "a", "b", "c" });
		sWorkMap.put(KeyEvent.KEYCODE_3, new String[] { "d", "e", "f" });
		sWorkMap.put(KeyEvent.KEYCODE_4, new String[] { "g", "h", "i" });
		sWorkMap.put(KeyEvent.KEYCODE_5, new String[] { "j", "k", "l" });
		sWorkMap.put(KeyEvent.KEYCODE_6, new String[] { "m", "n", "o" });
		sWorkMap.put(KeyEvent.KEYCODE_7, new String[] { "p", "q", "r", "s" });
		sWorkMap.put(KeyEvent.KEYCODE_8, new String[] { "t", "u", "v" });
		sWorkMap.put(KeyEvent.KEYCODE_9, new String[] { "w", "x", "y", "z" });
		sWorkMap.put(KeyEvent.KEYCODE_0, new String[] { " " });
	}

	private KeyWorkArgs mCurrentKeyWorkArgs;

	public void hanleKeyCode(final int keyCode) {
	}

	/**
	 * Time in milliseconds of the last non-numeric append, used by appendText to detect fast
	 * repeated presses.
	 */
	long setTextTime = 0;

	/**
	 * Inserts at the cursor. Outside numeric mode it strips every digit from the whole text. If
	 * the last append was no more than 1000 ms ago, it also deletes the second-to-last character,
	 * so the new letter replaces the previous one. Example: the text is "ab" with the cursor at
	 * the end; appending "c" within a second gives "abc", and deleting the range 1 to 2 leaves
	 * "ac". The cursor then moves to the end.
	 */
	private void appendText(String text) {
		int curposition = this.getSelectionStart();
		this.getText().insert(curposition, text);
		if (!isNumberType) {
			setText(getText().toString().replaceAll("\\d", ""));
			
			if ((System.currentTimeMillis() - setTextTime) <= 1000) {
				if (length() >= 2) {
					getText().delete(length() - 2, length() - 1);
				}
			}
			setTextTime = System.currentTimeMillis();
		}
		setSelection(getText().length());
	}

	/**
	 * Places the cursor at the end when shown, so text added later goes after the existing
	 * content.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSelection(length());

	}
}

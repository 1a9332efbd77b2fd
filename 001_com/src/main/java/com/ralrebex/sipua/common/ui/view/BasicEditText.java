/*
 * Provides an EditText that forces focusability, background, cursor drawable and white text, and
 * tracks which named input method is active. setInputMethodType maps a method name taken from
 * string resources onto a set of mode flags. notifyInputMethod turns a numeric INTPUT_TYPE code
 * into a broadcast that carries only an action string. appendText inserts text at the cursor and,
 * outside number mode, strips digits and applies a one-second replace window. The nested
 * BasicEditTextHelper walks a view tree to find the first BasicEditText and the focused one, and
 * records that view's input method name.
 */
package com.ralrebex.sipua.common.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrebex.sipu.common.ui.R;
import com.ralrebex.sipua.common.ui.event.EventType;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BasicEditText extends EditText {
	
	/**
	 * Gathers facts about the BasicEditText views inside a layout and registers itself as their
	 * focus listener where none is set.
	 */
	public static class BasicEditTextHelper implements OnFocusChangeListener{
		
		private boolean mExistEditText = false;
		private BasicEditText mFirstBasicEditText;
		private String mInputType;
		private BasicEditText mCurrentFoucsEditText;
		
		public boolean existBasicEditText(){
			return mExistEditText;
		}
		
		public String getFocusInputType(){
			return mInputType;
		}
		
		public BasicEditText getFocusEditText(){
			return mCurrentFoucsEditText;
		}
		
		public BasicEditText getFirstEditText(){
			return mFirstBasicEditText;
		}
		
		/**
		 * Walks the tree depth first in child order, recursing into nested ViewGroups, so the
		 * first BasicEditText met anywhere in the tree becomes mFirstBasicEditText. Fields only
		 * ever move from unset to set and are never cleared, so a helper reused on a second layout
		 * keeps the first layout's first view and flag.
		 */
		public void scanLayout(ViewGroup viewGroup){
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = viewGroup.getChildAt(i);
				if(view instanceof BasicEditText){
					mExistEditText = true;
					BasicEditText basicEditText = (BasicEditText) view; 
					if(mFirstBasicEditText == null){
						mFirstBasicEditText = basicEditText;
					}
					// Only a focusable view that currently holds focus updates mInputType; if
					// several qualify, the last one visited wins.
					if(basicEditText.isFocusable() && basicEditText.isFocused()) {
						String inputType = basicEditText.getInputMethodType();
						mInputType = inputType;
						// An existing listener is left in place, so this helper never replaces
						// focus handling set elsewhere.
						if(basicEditText.getOnFocusChangeListener() == null){
							basicEditText.setOnFocusChangeListener(this);
						}
						if(basicEditText.hasFocus()){
							mCurrentFoucsEditText = basicEditText;
						}
					}else{
						if(mFirstBasicEditText == null) {
							mFirstBasicEditText = basicEditText;
						}
					}
				}else if(view instanceof ViewGroup){
					scanLayout((ViewGroup) view);
				}
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}
	
	/**
	 * Numeric mode codes 1 to 9 that notifyInputMethod accepts; any other value sends nothing.
	 */
	public static final int INTPUT_TYPE_STR = 9;
	public static final int INTPUT_TYPE_ES = 8;
	public static final int INTPUT_TYPE_FR = 7;
	public static final int INTPUT_TYPE_ZY = 6;
	public static final int INTPUT_TYPE_CJ = 5;
	public static final int INTPUT_TYPE_PY = 4;
	public static final int INTPUT_TYPE_CABC = 3;
	public static final int INTPUT_TYPE_123 = 2;
	public static final int INTPUT_TYPE_ABC = 1;
	/**
	 * Each value is fetched from EventType.getDatasetCode() during class initialization, in
	 * declaration order.
	 */
	public static final int INPUT_METHOD_CHANGED_123 = EventType.getDatasetCode();
	public static final int INPUT_METHOD_CHANGED_ABC = EventType.getDatasetCode();
	public static final int INPUT_METHOD_CHANGED_adb = EventType.getDatasetCode();
	public static final int INPUT_METHOD_CHANGED_SYMBOL = EventType.getDatasetCode();
	
	/**
	 * Action strings sent as broadcasts by notifyInputMethod, one for each INTPUT_TYPE code.
	 */
	public static final String USER_INPUT_REQUEST_CANGJIE = "com.ralrebex.action.CANGJIE";
	public static final String USER_INPUT_REQUEST_NUMBER_WORD = "com.ralrebex.action.NUMBER";
	public static final String USER_INPUT_REQUEST_UPPER_WORD = "com.ralrebex.action.UPPER_WORD";
	public static final String USER_INPUT_REQUEST_LOWER_WORD = "com.ralrebex.action.LOWER_WORD";
	public static final String USER_INPUT_REQUEST_ZHUYIN = "com.ralrebex.action.ZHUYIN";
	public static final String USER_INPUT_REQUEST_CHINESE = "com.ralrebex.action.CHINESE";
	public static final String USER_INPUT_REQUEST_FR = "com.ralrebex.action.FR";
	public static final String USER_INPUT_REQUEST_ES = "com.ralrebex.action.ES";
	public static final String USER_INPUT_REQUEST_SYMBOL_WORD = "com.ralrebex.action.SYMBOL_WORD";
	
	private final String TAG = "BasicEditText";
	/**
	 * Stays null until setInputMethodType is called.
	 */
	private String mInputMethodType = null;
	private boolean isPhoneType  = false;
	/**
	 * Maps the digit key codes 0 to 9 to groups of strings; for example KEYCODE_7 maps to four
	 * entries and KEYCODE_0 to a single space. It is filled once in the static block below.
	 */
	private static final HashMap<Integer,String[]> sWorkMap;
	private KeyWorkArgs mCurrentKeyWorkArgs;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the view.
	 */
	final Handler mHandler = new Handler();
	/**
	 * setInputMethodType keeps at most one of these six flags true at a time.
	 */
	private boolean isNumberType = false;
	private boolean isWorkType = false;
	private boolean isUpperWorkType = false;
	private boolean isZHType = false;
	private boolean isZYType = false;
	private boolean isCJType = false;
	
	static {
		sWorkMap = new HashMap<Integer, String[]>();
		sWorkMap.put(KeyEvent.KEYCODE_1,new String[]{""});
		sWorkMap.put(KeyEvent.KEYCODE_2,new String[]{"a","b","c"});
		sWorkMap.put(KeyEvent.KEYCODE_3,new String[]{"d","e","f"});
		sWorkMap.put(KeyEvent.KEYCODE_4,new String[]{"g","h","i"});
		sWorkMap.put(KeyEvent.KEYCODE_5,new String[]{"j","k","l"});
		sWorkMap.put(KeyEvent.KEYCODE_6,new String[]{"m","n","0"});
		sWorkMap.put(KeyEvent.KEYCODE_7,new String[]{"p","q","r","s"});
		sWorkMap.put(KeyEvent.KEYCODE_8,new String[]{"t","u","v"});
		sWorkMap.put(KeyEvent.KEYCODE_9,new String[]{"w","x","y","z"});
		sWorkMap.put(KeyEvent.KEYCODE_0,new String[]{" "});
	}

	/**
	 * Makes the view focusable by key and by touch, applies the common background, then sets the
	 * TextView cursor drawable resource to 0 through the reflective helper below.
	 */
	@SuppressWarnings("deprecation")
	public BasicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundResource(R.drawable.commonui_basic_edittext_bg);
		setTextCursorDrawable_2(0);
	}

	public String getInputMethodType() {
		return mInputMethodType;
	}

	/**
	 * Compares the name against localized resource strings in a fixed order, and the first match
	 * sets its flag while clearing the other five. For example, a name equal to
	 * commonui_input_method_123 leaves only isNumberType true. A null name throws
	 * NullPointerException from equals.
	 */
	public void setInputMethodType(String inputMethodType) {
		mInputMethodType = inputMethodType;
		
		if(inputMethodType.equals(getContext().getString(R.string.commonui_input_method_ABC))){
			isUpperWorkType = true;
			isWorkType = false;
			isNumberType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		}else if(inputMethodType.equals(getContext().getString(R.string.commonui_input_method_abc))){
			isWorkType = true;
			isUpperWorkType = false;
			isNumberType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		}else if(inputMethodType.equals(getContext().getString(R.string.commonui_input_method_123))){
			isNumberType = true;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		}else if(inputMethodType.equals(getContext().getString(R.string.commonui_input_method_zh))){
			isNumberType = false;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = true;
			isZYType = false;
			isCJType = false;
		}else if(inputMethodType.equals(getContext().getString(R.string.commonui_input_method_zy))){
			isNumberType = false;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = false;
			isZYType = true;
			isCJType = false;
		}else if(inputMethodType.equals(getContext().getString(R.string.commonui_input_method_cj))){
			isNumberType = false;
			isWorkType = false;
			isUpperWorkType = false;
			isZHType = false;
			isZYType = false;
			isCJType = true;
		}else{
			isUpperWorkType = false;
			isWorkType = false;
			isNumberType = false;
			isZHType = false;
			isZYType = false;
			isCJType = false;
		}
		// Drops any pending key state so the new mode starts fresh.
		mCurrentKeyWorkArgs = null;
	}

	public boolean isNumberType() {
		return isNumberType;
	}
	
	/**
	 * Logs the code and broadcasts an Intent that carries only an action; for example, 3
	 * (INTPUT_TYPE_CABC) sends USER_INPUT_REQUEST_UPPER_WORD.
	 */
	public void notifyInputMethod(int inputMethodType){
		Log.i("notifyInputMethod", "inputMethodType" + inputMethodType);
		switch (inputMethodType) {
		case INTPUT_TYPE_ABC:
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_LOWER_WORD));
			break;
			
		case INTPUT_TYPE_123:
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_NUMBER_WORD));
			break;
			
		case INTPUT_TYPE_CABC:
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_UPPER_WORD));
			break;
			
		case INTPUT_TYPE_PY:
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_CHINESE));
			break;
			
		case INTPUT_TYPE_CJ:
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_CANGJIE));
			break;
			
		case INTPUT_TYPE_ZY:
			getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_ZHUYIN));
			break;	
			
        case INTPUT_TYPE_FR:
           	getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_FR));
        	break;
        	
        case INTPUT_TYPE_ES:
           	getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_ES));
           	break;
           	
        case INTPUT_TYPE_STR:
        	getContext().sendBroadcast(new Intent(USER_INPUT_REQUEST_SYMBOL_WORD));
        	break;	
        	
		// Unknown codes are ignored after being logged.
		default:
			break;
		}
	}
	
	/**
	 * Holds a key code and an index that starts at 0; obtain builds a new instance on every call.
	 */
	private static class KeyWorkArgs{
		public int mCurrentIndex = 0;
		public int mKeyCode;
		public static KeyWorkArgs obtain(int keyCode){
			KeyWorkArgs keyWorkArgs = new KeyWorkArgs();
			keyWorkArgs.mKeyCode = keyCode;
			return keyWorkArgs;
		}
	}
	

	// Sets TextView's private cursor drawable resource through reflection.
	private void setTextCursorDrawable_2(int drawableID) {  
        try {  
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");  
            field.setAccessible(true);  
            field.set(this, drawableID);  
        } catch (Exception ignored) {  
        }  
    }  
	
	public void hanleKeyCode(int keyCode){
		
	}
	
	/**
	 * Inserts at the cursor start. In number mode the text is kept as typed; otherwise the whole
	 * text is rebuilt and the cursor always ends up at the end.
	 */
	private void appendText(String value){
		int start = getSelectionStart();
		getText().insert(start, value);
		if(!isNumberType){
			// Removes every digit from the whole text, not only from the inserted value; setText
			// also resets the selection.
			setText(getText().toString().replaceAll("\\d", ""));
			// If the previous non-number append was within 1000 ms, the character before the last
			// one is deleted. For example, "ab" plus "c" within a second gives "abc", and deleting
			// index 1 leaves "ac". Because setTextTime starts at 0, the first append never falls
			// in the window.
			if(System.currentTimeMillis() - setTextTime <= 1000 && length() >= 2) {
				getText().delete(length() - 2, length() - 1);
			}
			setTextTime = System.currentTimeMillis();
		}
		// Needed because setText above, and the insert itself, leave the cursor elsewhere.
		setSelection(getText().length());
	}
	/**
	 * Time in milliseconds of the last non-number append; appendText uses it for its one-second
	 * window.
	 */
	long setTextTime = 0;
	

	/**
	 * Runs on each attach, so any text color set in XML or before attaching is replaced with
	 * white, and the cursor is placed after the last character.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setTextColor(getResources().getColor(R.color.commonui_white));
		setSelection(length());
	}
	
	/**
	 * Matches only when the input type equals TYPE_CLASS_PHONE exactly, so a phone class combined
	 * with any flag or variation does not match. The flag is never set back to false.
	 */
	private void checkIsPhoneType(){
		int inputType = getInputType();
		if(InputType.TYPE_CLASS_PHONE == inputType){
			isPhoneType = true;
		}
	}
	
	private boolean isFirstMeasure = true; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}

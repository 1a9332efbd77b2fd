/*
 * Root LinearLayout that passes key events to the owning BasicTerminalActivity before any input
 * method sees them. Events that KeyEventValidator.PREIME_KEYEVENT_VALIDATOR rejects are reported
 * as consumed without further dispatch. DPAD_CENTER goes straight on to normal dispatch. Other
 * keys with repeat count zero are handed to handleKeyEventFromPreIME first and then dispatched
 * normally; setBase must be called for that hand-off to happen.
 */
package com.ralrebex.sipua.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.ralrebex.sipua.common.ui.activity.BasicTerminalActivity;
import com.ralrebex.sipua.common.ui.activity.KeyEventValidator;

/** 
 * Description: 监听dispatchKeyEventPreIme，并转交给 Activity 处理
 *
 */
public class BasicViewRoot extends LinearLayout{

    private final String TAG = "BasicViewRoot";
    private BasicTerminalActivity mBase;
    public static int[] NOT_INTERCEPT_KEY_EVENT = new int[]{KeyEvent.KEYCODE_DPAD_CENTER};
    /**
     * Static, so all instances share it; it is set true on each hand-off and never reset here.
     */
    public static boolean sIsIntercepted = false;
    public BasicViewRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "create");
    }
    public void setBase(BasicTerminalActivity base) {
        mBase = base;
    }

    /**<p>监听 dispatchKeyEventPreIme，将首次（未重复）的 KeyEvent 转交给 Activity，
     * DPAD_CENTER 除外。
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Starts as true so that a rejected event counts as consumed.
        boolean result = true;
        if (KeyEventValidator.PREIME_KEYEVENT_VALIDATOR.validate(event)){
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()){
                Log.i(TAG,"BasicViewRoot dpad center return");
                result =  super.dispatchKeyEventPreIme(event);
            }else {
                int repeatCount = event.getRepeatCount();
                boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN);
                // Repeats of a held key are not handed to the activity, but they still reach super
                // below.
                if (repeatCount == 0) {
                    Log.i(TAG, "BasicViewRoot PreIme keyCode  = " + event.getKeyCode() + ", repeatCount = " + repeatCount + " , isDown = " + isDown);
                    if (mBase != null) {
                        sIsIntercepted = true;
                        Log.i("keyTrace", "mIsIntercept = true \nkeyEvent = " + event.toString());
                        mBase.handleKeyEventFromPreIME(event);
                    }
                }
                result = super.dispatchKeyEventPreIme(event);
            }
        }
       return result;
    }

}

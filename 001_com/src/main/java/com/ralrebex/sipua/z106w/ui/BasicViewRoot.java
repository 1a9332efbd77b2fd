/*
 * Root layout that hands key events to an EventListener before the input method sees them. Events
 * that pass PREIME_KEYEVENT_VALIDATOR reach the listener only on their first press or release
 * (repeat count 0), wrapped as DISPATCH_KEY_EVENT_PRE_IME. Every event still goes through the
 * normal pre-IME dispatch, and that result is what gets returned.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.event.KeyEventValidator;

public class BasicViewRoot extends LinearLayout {

	private final String TAG = "BasicViewRoot";
	private EventListener mEventListener;
	private KeyEvent mPreEvent;
	
	/**
	 * Static timestamp of the latest pre-IME key event, shared across all instances.
	 */
	public static long FRIST_TIME;
	
	//存放不拦截的按键,存放的都是键码
	public static int[] NOT_INTERCEPT_KEY_EVENT = {KeyEvent.KEYCODE_DPAD_CENTER};
	//判断基类ViewRoot 是否拦截了
	public static boolean mIsIntercept = false;

	final Event mNotInterceptKeyEvent = Event.obtain(EventType.NOT_INTERCEPT_KEYEVENT_PRE_IME);
	final Event mInterceptKeyEvent = Event.obtain(EventType.INTERCEPT_KEYEVENT_PRE_IME);
	
	public BasicViewRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "create");
	}
	
	public void setEventHandler(EventListener l){
		this.mEventListener = l;
	}
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		
		FRIST_TIME = System.currentTimeMillis();
		Log.i(TAG, "CG-TIME dispatchKeyEventPreIme = " + System.currentTimeMillis() + " , action = " + event.getAction());
		
		boolean rtn = false;
		if(KeyEventValidator.PREIME_KEYEVENT_VALIDATOR.validate(event)){
			
			//dpad_center 不处理，直接 return
			if(23 == event.getKeyCode()){
				Log.i(TAG, "BasicViewRoot dpad center return");
				EventDispatcher.getDefault().dispatch(mNotInterceptKeyEvent);
				// This key returns right away after broadcasting mNotInterceptKeyEvent, so the
				// listener never sees it.
				return super.dispatchKeyEventPreIme(event);
			}
			int count = event.getRepeatCount();
			boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
			// Auto-repeat events are skipped, so holding a key gives the listener one down and one
			// up.
			if (count == 0) {
				
				Log.i(TAG, "BasicViewRoot PreIme keyCode  = " + event.getKeyCode() + ", repeatCount = "
						+ count + " , isDown = " + isDown );
				if (mEventListener != null ) {
					mIsIntercept = true;
					Log.i("keyTrace", "mIsIntercept = true \nkeyEvent = " + event.toString()); 
					mEventListener.handle(Event.obtain(event,EventType.DISPATCH_KEY_EVENT_PRE_IME));
				}
			}
			rtn = super.dispatchKeyEventPreIme(event);
		}else {
			rtn = super.dispatchKeyEventPreIme(event);
		}
		return rtn;

	}

	
}

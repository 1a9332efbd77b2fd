/*
 * Forwards each key event to a stored listener before normal dispatch, but only when its action or
 * key code differs from the previous event. A held key's repeated down events therefore reach the
 * listener once. Every event still goes through super.dispatchKeyEvent.
 */
package com.ralrebex.sipua.systemcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrebex.utils.Zed3Log;

public class SystemCallRootView extends LinearLayout {
    private static final String TAG = SystemCallRootView.class.getName();

    /**
     * Integer.MAX_VALUE matches no key action or key code, so the first event is always treated as
     * new.
     */
    private int mLastEventAction = Integer.MAX_VALUE;
    private int mLastEventKeyCode = Integer.MAX_VALUE;
    private View.OnKeyListener mOnKeyListener;

    public SystemCallRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Zed3Log.debug(TAG, "dispatchKeyEvent() " + event.getAction() + "," + event.getKeyCode());

        boolean result;

        // 与上一次事件的动作和键值相同时不再通知监听器
        final int eventAction = event.getAction();
        final int eventKeyCode = event.getKeyCode();
        // Example: DOWN on key A, then a repeated DOWN on A, then UP on A. Only the repeat is
        // skipped, because UP changes the action.
        if ((eventAction != mLastEventAction) || (eventKeyCode != mLastEventKeyCode)) {
            mLastEventAction = eventAction;
            mLastEventKeyCode = eventKeyCode;

            if (null != mOnKeyListener) {
                // The listener gets a null view as its first argument.
                mOnKeyListener.onKey(null, event.getKeyCode(), event);
            }

            result = super.dispatchKeyEvent(event);
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        // Stored only in this field and not passed to super, so the listener is notified from
        // dispatchKeyEvent above and not by the standard View path.
        mOnKeyListener = l;
    }
}

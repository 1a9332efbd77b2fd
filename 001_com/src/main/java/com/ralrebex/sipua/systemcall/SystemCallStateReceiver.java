/*
 * Turns call-state broadcasts into calls on the SystemCallManager singleton for incoming,
 * accepted, completed and failed calls. An incoming call is rejected at once when
 * PttManagerService reports no system-call support. Otherwise a reply broadcast is armed, and it
 * fires when the call window reports its layout is done or after 3 seconds, whichever comes first.
 * Then the call is handed to the manager. Accepted and completed act on the manager's current
 * call, not on data in the intent. Unrecognised actions are ignored.
 */
package com.ralrebex.sipua.systemcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class SystemCallStateReceiver extends BroadcastReceiver {
    private static final String TAG = SystemCallStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and empty actions are logged and dropped before any manager call.
        if (null == intent) {
            Logger.info(TAG, "onReceive() intent is null");
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.info(TAG, "onReceive() action is empty");
            return;
        }

        Logger.info(TAG, "onReceive() action " + action);

        if (action.equals("com.ralrebex.action.CALL_INCOMING")) {
            String number = intent.getStringExtra("com.ralrebex.extra.CALL_NUMBER");
            // A missing or empty number is replaced by a localized placeholder string, which then
            // fills both SystemCall constructor arguments.
            if (TextUtils.isEmpty(number)) {
                number = context.getResources().getString(R.string.emptyPhoneNumber);
            }

            final SystemCall call = new SystemCall(number, number);
            final boolean isSupportSystemCall = PttManagerService.getDefault().isSupportSystemCall();
            if (!isSupportSystemCall) {
                // Rejection uses the application context rather than the receiver's context.
                SystemCallManager.getInstance().rejectCall(call, SipUAApp.getAppContext());
            } else {
                // The layout listener is armed before onCallIncoming runs, so a layout-completed
                // event raised during that call is not missed and left to the timeout.
                prepareReplyToIncoming();

                SystemCallManager.getInstance().onCallIncoming(call, context);
            }
        } else if (action.equals("com.ralrebex.action.CALL_ACCEPTED")) {
            // The intent carries no call data for this action; the manager's current call is
            // passed back to it.
            final SystemCall currentCall = SystemCallManager.getInstance().getCurrentCall();
            SystemCallManager.getInstance().onCallAccepted(currentCall, context);
        } else if (action.equals("com.ralrebex.action.CALL_COMPLETED")) {
            final SystemCall currentCall = SystemCallManager.getInstance().getCurrentCall();
            SystemCallManager.getInstance().onCallCompleted(currentCall, context);
        } else if (action.equals("com.ralrebex.action.CALL_EXCEPTION")) {
            String reason = intent.getStringExtra("com.ralrebex.extra.EXCEPTION_REASON");
            // An absent reason falls back to a localized "unknown" string, so the manager always
            // receives text.
            if (TextUtils.isEmpty(reason)) {
                reason = context.getResources().getString(R.string.unknownReason);
            }

            SystemCallManager.getInstance().onCallExceptionally(reason, context);
        }
    }

    /**
     * Whichever fires first, the timeout or the layout event, cancels the other, so
     * replyToIncoming runs once per incoming call. The timeout removes the listener; the listener
     * removes the pending timeout.
     */
    private void prepareReplyToIncoming() {
        final Runnable tTimeoutRunner = new Runnable() {
            @Override
            public void run() {
                Log.i("viewTrace", "replyToIncoming timeout");
                EventDispatcher.getDefault().deleteEventListeners(EventType.SYSTEM_CALL_WINDOW_LAYOUT_COMPLETED);
                replyToIncoming(SipUAApp.getAppContext());
            }
        };

        // 3 * 1000 = 3000 ms on the main-thread handler, the same handler the listener later uses
        // to remove this runnable.
        SipUAApp.getMainThreadHandler().postDelayed(tTimeoutRunner, 3 * 1000);

        EventDispatcher.getDefault().addEventListener(EventType.SYSTEM_CALL_WINDOW_LAYOUT_COMPLETED, new EventListener() {
            @Override
            public boolean handle(Event event) {
                Log.i("viewTrace", "replyToIncoming");

                // Removing the timeout before replying keeps it from sending a second reply 3
                // seconds later.
                SipUAApp.getMainThreadHandler().removeCallbacks(tTimeoutRunner);

                EventDispatcher.getDefault().deleteEventListeners(EventType.SYSTEM_CALL_WINDOW_LAYOUT_COMPLETED);
                replyToIncoming(SipUAApp.getAppContext());
                return true;
            }
        });
    }

    private void replyToIncoming(Context context) {
        final Intent intent = new Intent("com.ralrebex.action.REPLY");
        // Always replies with code 1; no other code is sent from this class.
        intent.putExtra("com.ralrebex.extra.REPLY_CODE", 1);
        context.sendBroadcast(intent);

        Log.i(TAG, "replyToIncoming");
    }
}

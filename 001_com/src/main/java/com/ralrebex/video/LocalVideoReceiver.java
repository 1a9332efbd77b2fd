/*
 * Responds to a broadcast by opening the local video recording flow. During a call it shows a
 * notice and stops, and when Receiver.isfrountLocalVideo is set it does nothing. Otherwise it sets
 * Receiver.isfirst and starts TempActivity.
 */
package com.ralrebex.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;

/**本地视屏广播类*/
public class LocalVideoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (CallUtil.isInCall()) {
            Toast.makeText(SipUAApp.mContext, R.string.record_notify1, Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("lele","LocalVideoReceiver---onReceive()0 #Receiver.isfrountLocalVideo = " + Receiver.isfrountLocalVideo);
        if (Receiver.isfrountLocalVideo) return;
        Intent activityIntent = new Intent(context, TempActivity.class);
        // A receiver context has no activity task of its own, so NEW_TASK is required to start an
        // activity from here.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Receiver.isfirst = true;
        context.startActivity(activityIntent);
        Log.e("lele", "LocalVideoReceiver---onReceive()1 #Receiver.isfrountLocalVideo = " + Receiver.isfrountLocalVideo);
    }
}

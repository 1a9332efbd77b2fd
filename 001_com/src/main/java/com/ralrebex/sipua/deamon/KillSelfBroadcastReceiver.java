/*
 * Lets the daemon end this app: on its kill broadcast the receiver unbinds from the daemon service
 * and then exits the app.
 */
package com.ralrebex.sipua.deamon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.Tools;

public class KillSelfBroadcastReceiver extends BroadcastReceiver {

    private static final String ACTION_KILL_GQT = "com.ralrebex.action.KILL_GQT_BY_DAEMON";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("killTrace", "onreceive action = " + intent.getAction());
        // Unbinding comes before exit so the daemon connection is released first.
        ClientAssistService.unbindServerDeamonService();
        Tools.exitApp(context);
    }

    /**
     * Each call registers another instance on the application context.
     */
    public static void regiestSelf() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_KILL_GQT);
        SipUAApp.getAppContext().registerReceiver(
                new KillSelfBroadcastReceiver(), filter);
    }
}

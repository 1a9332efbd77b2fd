/*
 * Logs the outcome of Baidu map SDK key checks that arrive as broadcasts. One static receiver
 * instance is registered on the application context for two action strings, and onReceive writes a
 * log line for whichever of them arrives. registerSDKReceiver must run before
 * unregisterSDKReceiver.
 */
package com.ralrebex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;

public class SDKReceiver extends BroadcastReceiver {
    private static final String TAG = SDKReceiver.class.getSimpleName();

    /*
     * 广播接收者: 监听百度地图 key 处理的结果
     */
    private static SDKReceiver sdkReceiver = new SDKReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each action is compared with the literal strings added to the filter, and any other
        // action is ignored without logging.
        if (action.equals("permission check error")) {
            Logger.info(TAG, "Baidu sdk key, key check result = %s", "permission check error");
        } else if (action.equals("network error")) {
            Logger.info(TAG, "Baidu sdk key, network check result = %s", "network error");
        }
    }

    /**
     * 注册广播接收者
     */
    public static void registerSDKReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        SipUAApp.getAppContext().registerReceiver(sdkReceiver, iFilter);
    }

    /**
     * 取消注册广播接收者
     */
    public static void unregisterSDKReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so calling this twice, or without registerSDKReceiver, throws.
        SipUAApp.getAppContext().unregisterReceiver(sdkReceiver);
    }
}

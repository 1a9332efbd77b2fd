/*
 * Counts activity lifecycle callbacks across the app to tell whether it is in the background. On
 * every activity start or stop it logs the result. When a device number is set and the current
 * user's switch preference is on, it also starts AlarmService with that background flag.
 */
package com.ralrebex.sipua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrebex.sipua.ui.AlarmService;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;

import org.dratevan.tools.MyLog;

public class MyLifeCycleHandler implements Application.ActivityLifecycleCallbacks{

    /**
     * The counters are static, so they are shared by every instance of this handler. Only started
     * and stopped feed isAppBg.
     */
    private static long started;
    private static long stopped;
    private static long resumed;
    private static long paused;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { // Ignored
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { // Ignored
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        checkBgOrFg();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;

    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
        checkBgOrFg();
    }

    public static boolean isAppBg(){
        // Example: one activity started (1) and then stopped (1) gives background. If a second
        // activity starts before the first stops, the counts are 2 and 1, so the app is
        // foreground.
        return stopped >= started;
    }


    private void checkBgOrFg() {

        boolean bg = isAppBg();
        MyLog.e("bgTest","backgroud? = "+bg);


        if (!TextUtils.isEmpty(DeviceInfo.svpnumber)) {
            SharedPreferences prefs = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                    Context.MODE_PRIVATE);
            String usernmaeStr = new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName();
            // The key is the local user name with "isSwitch" appended, so each user has their own
            // switch; Settings.DEFAULT_SWITCH applies when it is unset.
            boolean isSwitch = prefs.getBoolean(usernmaeStr + "isSwitch", Settings.DEFAULT_SWITCH);
            if (isSwitch) {
                Intent it = new Intent(SipUAApp.mContext, AlarmService.class);
                it.putExtra("bg", bg);
                // This runs on every start and stop, not only when the background state changes,
                // so the service can receive repeated intents with the same flag.
                SipUAApp.mContext.startService(it);
                DeviceInfo.ISAlarmShowing = true;
            }
        }

    }






}

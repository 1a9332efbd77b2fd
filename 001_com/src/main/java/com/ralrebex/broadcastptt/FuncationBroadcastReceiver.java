/*
 * Handles two broadcast actions with one receiver object held statically and registered on the
 * application context. The menu-down action opens the configured system settings app, and the
 * electric-down action speaks the current battery level. register() creates and registers the
 * receiver only when none is held, and unregister() clears it, so the pair can be called
 * repeatedly without registering twice.
 */
package com.ralrebex.broadcastptt;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.utils.Zed3Intent;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

public class FuncationBroadcastReceiver extends BroadcastReceiver{
    private static final String TAG = FuncationBroadcastReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null or empty actions are ignored, and any other action not matched below also does
        // nothing.
        if (!TextUtils.isEmpty(action)) {
            Logger.info(TAG, "MenuBroadcastReceiver#onReceive action = %s", action);
            if (Zed3Intent.ACTION_MENU_DOWN.equals(action)) {
                String sysSettingPkg = "";
                // With no device configuration, the settings app falls back to com.ralrebex.setting.
                if (ButtonBroadcastConfig.getDeviceConfiguration() == null) {
                    sysSettingPkg = "com.ralrebex.setting";
                }else {
                    sysSettingPkg = ButtonBroadcastConfig.getDeviceConfiguration().getSysSettingPkg();
                }
                // Returns null when the package is not installed or has no launchable activity;
                // the check below logs that and stops.
                Intent openSysSettingIntent = context.getPackageManager().getLaunchIntentForPackage(sysSettingPkg);
                if (openSysSettingIntent == null) {
                    Logger.info(TAG, "MenuBroadcastReceiver#onReceive no launch intent for %s", sysSettingPkg);
                    return;
                }
                // The launch goes through a PendingIntent with request code 0 and no flags; a
                // CanceledException from send() is only printed.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openSysSettingIntent, 0);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }else if (Zed3Intent.ACTION_BROADCAST_ELECTRIC_DOWN.equals(action)){
                String batterysize ;
                // The level arrives as text and is spoken only if it is non-empty and passes
                // verfyBatterysize.
                batterysize= SipUAApp.getInstance().getBatterySize();
                Logger.info(TAG, "IntentHandlerService#onResult() battery size = "+batterysize);
                if (!TextUtils.isEmpty(batterysize)) {
                    if (verfyBatterysize(batterysize)) {
                        // For a level of "57", the spoken text is the battery_size resource, a
                        // space, a fixed literal, then "57%".
                        String playTxtBatterysize = SipUAApp.getResString(R.string.battery_size) + " " + "\ufffd\ufffd " + batterysize + "%";
                        Zed3SpeechSynthesizer.startSpeaking(playTxtBatterysize);
                    }
                }
            }
        }
    }

    /**
     * Non-null exactly while the receiver is registered through register().
     */
    private static FuncationBroadcastReceiver mInstance;

    public static void register(){
        if (mInstance == null) {
            mInstance = new FuncationBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Zed3Intent.ACTION_MENU_DOWN);
            intentFilter.addAction(Zed3Intent.ACTION_BROADCAST_ELECTRIC_DOWN);
            SipUAApp.getAppContext().registerReceiver(mInstance, intentFilter);
        }
    }

    public static void unregister(){
        if (mInstance != null) {
            SipUAApp.getAppContext().unregisterReceiver(mInstance);
            mInstance = null;
        }
    }

    /**
     * Accepts only text that Integer.parseInt reads as 0 to 100 inclusive: "100" passes, "101" and
     * "-1" fail, and "abc" or " 57" fail through the caught exception.
     */
    private boolean verfyBatterysize(String batterysize){
        try {
            int	num =Integer.parseInt(batterysize);
            android.util.Log.i(TAG, "verfyBatterysize result = "+num);
            if(num>=0 && num<=100 ){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            android.util.Log.i(TAG, "verfyBatterysize exception ");
            e.printStackTrace();
            return false;
        }
    }
}

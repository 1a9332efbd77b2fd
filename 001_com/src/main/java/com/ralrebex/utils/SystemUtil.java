/*
 * Static device queries: whether a service with a given class name is running, and the hardware
 * serial number read through reflection, with "" standing for a missing serial.
 */
package com.ralrebex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class SystemUtil {
    public static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am
                .getRunningServices(200);
        for (ActivityManager.RunningServiceInfo rsi : runningServices) {
            // The match is on the full class name, with exact case.
            if (TextUtils.equals(rsi.service.getClassName(), className)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取设备硬件序列号
     */
    public static String getSN() {
        String serialNumber = "";
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure there falls into the catch and yields "".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            //获取序列号
            serialNumber = (String) get.invoke(c, "ro.serialno");

            // Falls back to a second property only when the first one is empty.
            if (TextUtils.isEmpty(serialNumber)) {
                //获取序列号
                serialNumber = (String) get.invoke(c, "persist.radio.sn");
            }

            // The value "unknown", in any case, is treated as no serial.
            if (TextUtils.isEmpty(serialNumber) || serialNumber.equalsIgnoreCase("unknown")) {
                serialNumber = "";
            }
        } catch (Exception e) {
            serialNumber = "";
        }
        return serialNumber;
    }


}

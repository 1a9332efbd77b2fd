/*
 * Static helpers: a dp-to-pixel conversion, a single process-wide partial wake lock, a timestamp
 * formatter, string getters and setters for two keys in the app's private preference file, and a
 * check of whether the foreground task belongs to this app.
 */
package com.ralrebex.sipua.welcome;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.ralrebex.sipua.SipUAApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {
    private static PowerManager.WakeLock mWakeLock;
    /**
     * Multiplies by display density and truncates toward zero. For example, 10dp at density 2.75
     * gives 27.5 and returns 27.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context context) {
        // Only a call made while no lock is stored creates and acquires one. Later calls do
        // nothing until releaseWakeLock clears the field, so a single release balances any number
        // of acquire calls.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            mWakeLock.setReferenceCounted(true);
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }


    /**
     * Formats in the device's default time zone with a new formatter on each call. A null argument
     * throws when it is unboxed.
     */
    public static String getDateFromMillisecond(Long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millisecond));
    }
    public static void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Reads through the static SipUAApp.mContext, so that field must already be set. Returns an
     * empty string if the key was never saved.
     */
    public static String getInspectionJstatus(){
        SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        return sp.getString("inspection_status", "");
    }

    public static void SaveInspectionJstatus(String inspection_status){
        SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("inspection_status", inspection_status);
        // commit writes the change synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * Uses the same preference file with the key inspection_time, and returns an empty string when
     * it is unset.
     */
    public static String getrestarttime(){
        SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        return sp.getString("inspection_time", "");
    }

    public static void Saverestarttime(String statustime){
        SharedPreferences sp = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("inspection_time", statustime);
        editor.commit();
    }

    public static boolean isTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single most recent task and compares the package of its top activity
        // with this app's package. An empty list gives false.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        return !taskInfos.isEmpty() && taskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }


}

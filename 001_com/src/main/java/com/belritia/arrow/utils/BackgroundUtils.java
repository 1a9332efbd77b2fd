/*
 * Answers two process questions through ActivityManager: whether a named activity is the base of
 * any running task, and whether this app's own process is ranked as background. Both methods query
 * the system service on every call and keep no state, so each result reflects the moment of the
 * call.
 */
package com.belritia.arrow.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * 后台前台工具类
 *
 */
public class BackgroundUtils {

    // 判断某个Activity是否为正在运行的任务的根Activity
    public static boolean isRunningActivity(Context context, String activityName) {
        if (StringUtil.isEmpty(activityName))return false;
        ActivityManager am =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 100 tasks returned are examined, and the match is a substring test on the
        // base activity's component string, so a short name like "Main" matches any component
        // containing it.
        List<RunningTaskInfo> taskList = am.getRunningTasks(100);

        for (RunningTaskInfo info : taskList) {
            boolean isRun = info.baseActivity.toString().contains(activityName);
            if (isRun) {
                return isRun;
            }
        }
        return false;
    }
    /**
     * 判断程序为前台还是后台运行
     */
    public static boolean isBackground(Context context) {

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("ArrowIM", "后台 " + appProcess.processName);
                    return true;
                } else {
                    Log.i("ArrowIM", "前台 " + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}

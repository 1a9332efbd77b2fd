/*
 * Static helpers that pass info and error messages with a tag straight to Android's Log.
 */
package com.dallalix.hitomservice.gpsupload;

import android.util.Log;

public class PgisUploadTrace {

    /**
     * 打印普通日志
     */
    public static void i(String tag, String str) {
        Log.i(tag, str);
    }

    /**
     * 打印错误日志
     */
    public static void e(String tag, String str) {
        Log.e(tag, str);
    }
}

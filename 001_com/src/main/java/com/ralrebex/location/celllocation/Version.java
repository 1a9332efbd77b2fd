/*
 * Reports the app's version name from the package manager, or "?" when lookup fails, and the
 * Android release string.
 */
package com.ralrebex.location.celllocation;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class Version {
    private static final String TAG = "nlp.VersionHelper";

    public static String getMyVersion(Context context) {
        try {
            context.getPackageName();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            Log.w(TAG, e);
            return "?";
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}

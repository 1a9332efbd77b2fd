// Stand-in for libcommon's com.serenegiant.utils.UIThreadHelper (UVCCamera project, not served by any
// registry reached here).
package com.serenegiant.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadHelper {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** Runs now when called on the main thread, otherwise posts to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sHandler.post(task);
        }
    }
}

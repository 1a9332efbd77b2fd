// Stand-in for Android-Skin-Loader (cn.feng.skin.manager, not served by any registry): the library's log helper.
package cn.feng.skin.manager.util;

import android.util.Log;

public class L {
    private static final String TAG = "SkinLoader";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

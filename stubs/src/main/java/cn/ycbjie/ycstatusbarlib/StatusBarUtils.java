// Stand-in for the YCStatusBar library's cn.ycbjie.ycstatusbarlib.StatusBarUtils (served only by
// JitPack, not reached here).
package cn.ycbjie.ycstatusbarlib;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {
    /**
     * Dark status-bar icons on a light bar. Returns 3 (the Android 6+ way) when applied, 0 when the
     * platform is older.
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 3;
    }
}

// Stand-in for the captcha library's com.luozm.captcha.Utils (not served by any registry reached here).
package com.luozm.captcha;

import android.content.Context;

public class Utils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

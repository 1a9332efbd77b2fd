package com.ralrebex.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen, and closes the current one when asked.
 */
public class SkipUtils {

    public static void skip(Context context, Intent intent, boolean finishCurrent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void skip(Context context, Class<?> target, boolean finishCurrent) {
        skip(context, new Intent(context, target), finishCurrent);
    }
}

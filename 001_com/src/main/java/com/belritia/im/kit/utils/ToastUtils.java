package com.belritia.im.kit.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the IM screens.
 */
public class ToastUtils {

    public static void showShort(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(Context context, int resId) {
        if (context != null) {
            showShort(context, context.getString(resId));
        }
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            showLong(context, context.getString(resId));
        }
    }

    public static void showLong(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}

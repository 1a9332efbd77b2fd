package com.belritia.im.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings of the IM screens (language, discussion ids, switches).
 */
public class ArrowIMSharePrefUtil {

    private static final String NAME = "arrowim_kit";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void clearAllData(Context context) {
        prefs(context).edit().clear().commit();
    }
}

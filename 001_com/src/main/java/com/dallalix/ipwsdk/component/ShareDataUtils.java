/*
 * Static wrapper around the app's default SharedPreferences. Each getter and setter first makes
 * sure the shared instance exists, building it from the passed Context on first use, then reads or
 * writes one key. Setters write with commit, so each write reaches storage synchronously on the
 * calling thread. When the key is absent, getters without a default return 0, or 1 for long,
 * false, or an empty string.
 */
package com.dallalix.ipwsdk.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ShareDataUtils {
    /**
     * Built once and kept for the process; later Context arguments are used only while this is
     * still null.
     */
    private static SharedPreferences sp = null;

    public static void init(Context context) {
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static void clearSharedPre(Context context) {
        if (sp == null) init(context);
        // Removes every key in the default preferences, including values other classes store, such
        // as "orientation_key".
        sp.edit().clear().commit();
    }

    /**
     * True when the key exists, whatever type its value has.
     */
    public static boolean exitKey(Context context, String key) {
        if (sp == null) init(context);
        return sp.contains(key);
    }

    public static void setSharedIntData(Context context, String key, int data) {
        if (sp == null) init(context);
        sp.edit().putInt(key, data).commit();
    }

    public static int getSharedIntData(Context context, String key) {
        if (sp == null) init(context);
        // SharedPreferences.getInt throws ClassCastException if the key holds a value of another
        // type; the same holds for the other typed getters.
        return sp.getInt(key, 0);
    }

    public static int getSharedIntData(Context context, String key, int def) {
        if (sp == null) init(context);
        return sp.getInt(key, def);
    }

    public static void setSharedLongData(Context context, String key, long data) {
        if (sp == null) init(context);
        sp.edit().putLong(key, data).commit();
    }

    public static long getSharedLongData(Context context, String key) {
        if (sp == null) init(context);
        // The default here is 1, unlike the other numeric getters, so a missing long reads back as
        // 1.
        return sp.getLong(key, 1);
    }

    public static void setSharedFloatData(Context context, String key, float data) {
        if (sp == null) init(context);
        sp.edit().putFloat(key, data).commit();
    }

    public static float getSharedFloatData(Context context, String key) {
        if (sp == null) init(context);
        return sp.getFloat(key, 0);
    }

    public static float getSharedFloatData(Context context, String key, float def) {
        if (sp == null) init(context);
        return sp.getFloat(key, def);
    }

    public static void setSharedBooleanData(Context context, String key,
                                            boolean data) {
        if (sp == null) init(context);
        sp.edit().putBoolean(key, data).commit();
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        if (sp == null) init(context);
        return sp.getBoolean(key, false);
    }

    public static boolean getSharedBooleanData(Context context, String key, boolean def) {
        if (sp == null) init(context);
        return sp.getBoolean(key, def);
    }

    public static void setSharedStringData(Context context, String key,
                                           String data) {
        if (sp == null) init(context);
        sp.edit().putString(key, data).commit();
    }

    public static String getSharedStringData(Context context, String key) {
        if (sp == null) init(context);
        return sp.getString(key, "");
    }

    public static String getSharedStringData(Context context, String key, String def) {
        if (sp == null) init(context);
        // A null default becomes the empty string, so an absent key also reads as "" through this
        // overload.
        def = def == null ? "" : def;
        return sp.getString(key, def);
    }
}

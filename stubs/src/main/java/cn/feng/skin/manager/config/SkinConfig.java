// Stand-in for Android-Skin-Loader (cn.feng.skin.manager, not served by any registry): where the chosen skin package is remembered.
package cn.feng.skin.manager.config;

import android.content.Context;

public class SkinConfig {
    public static final String PREFERENCE_NAME = "cn_feng_skin_pref";
    public static final String PREF_CUSTOM_SKIN_PATH = "cn_feng_skin_custom_path";
    public static final String DEFALT_SKIN = "cn_feng_skin_default";

    /** The path of the skin package in use, or DEFALT_SKIN for the app's own resources. */
    public static String getCustomSkinPath(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(PREF_CUSTOM_SKIN_PATH, DEFALT_SKIN);
    }

    public static void saveSkinPath(Context context, String path) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREF_CUSTOM_SKIN_PATH, path).commit();
    }
}

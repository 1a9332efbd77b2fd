// Stand-in for the iFlytek MSC SDK (closed): paths of the local engine's resource files.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public static final String TTS_RES_PATH = "tts_res_path";
    public static final String ASR_RES_PATH = "asr_res_path";
    public static final String GRM_BUILD_PATH = "grm_build_path";

    public enum RESOURCE_TYPE { assets, res, path }

    /** "fo|" + the resource's location: the asset name inside this app's package, or a file path. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        if (type == RESOURCE_TYPE.assets) {
            return "fo|" + context.getPackageResourcePath() + "|assets/" + path;
        }
        return "fo|" + path;
    }
}

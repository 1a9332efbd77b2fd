package com.ralrebex.im.module.setting.version;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.common.config.FilePathConfig;

/**
 * Where the version is asked (the IM server's HTTP address) and where the APK is saved.
 */
public class VersionConfig {

    public static final String SavePath = FilePathConfig.updatePath + "/";

    public static String getUpDateUrl(Context context) {
        return ArrowIMEngine.getInstance().getAppConfig().getDownloadUrl() + "/version";
    }
}

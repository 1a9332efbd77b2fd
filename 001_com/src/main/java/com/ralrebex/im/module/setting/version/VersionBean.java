package com.ralrebex.im.module.setting.version;

import java.io.Serializable;

/**
 * The newest version of the app on the update server and where its APK is.
 */
public class VersionBean implements Serializable {

    private String versionShort;
    private String installUrl;

    public String getVersionShort() {
        return versionShort;
    }

    public String getInstallUrl() {
        return installUrl;
    }
}

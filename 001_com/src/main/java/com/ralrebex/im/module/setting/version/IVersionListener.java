package com.ralrebex.im.module.setting.version;

import com.belritia.im.kit.model.version.CureentVersionResult;

/**
 * Outcome of a version check.
 */
public interface IVersionListener {

    /** A newer version is being downloaded. */
    void executeUpdateVersion(VersionBean bean);

    void executeUpdateVersion(CureentVersionResult result);

    void currentIsNewVersion();

    void error(String errorCode);
}

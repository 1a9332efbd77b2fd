/*
 * A result that extends BaseResult with a VersionInfo and the application's web URL string, each
 * with a plain getter and setter.
 */
package com.belritia.im.kit.model.version;

import com.belritia.im.kit.http.BaseResult;

public class CureentVersionResult extends BaseResult {


    /**
     * 版本信息
     */
    private VersionInfo versionInfo;

    /**
     * 应用的网站Url
     */
    private String webUrl;

    /**
     * Fixes the serialization id, so the serialized form only changes with deliberate field
     * changes, not with compiler-generated id changes.
     */
    private static final long serialVersionUID = -7818421957399947524L;


    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

}

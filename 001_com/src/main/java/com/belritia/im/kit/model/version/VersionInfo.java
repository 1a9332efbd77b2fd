/*
 * A serializable holder for one version record: a string version code, an integer core version
 * code, a long last-update value, the update log, the download URL, custom info and the app name.
 * Every field has a plain getter and setter. Field names start with a capital letter and differ
 * from the setter parameters only by case, so each setter can assign the field without a this
 * prefix.
 */
package com.belritia.im.kit.model.version;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 版本号
     */
    private String VersionCode;

    /**
     * Unlike VersionCode, which is a string, this value is an int, so it can be compared
     * numerically without parsing.
     */
    private int CoreVersionCode;

    /**
     * 最后一次更新时间
     */
    private long LastUpdateDate;

    /**
     * 版本更新日志
     */
    private String UpdateLog;

    /**
     * 下载地址
     */
    private String DownloadUrl;

    /**
     * 自定义信息
     */
    private String CustomInfo;

    /**
     * 应用名称
     */
    private String AppName;

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public int getCoreVersionCode() {
        return CoreVersionCode;
    }

    public void setCoreVersionCode(int coreVersionCode) {
        CoreVersionCode = coreVersionCode;
    }

    public long getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public String getUpdateLog() {
        return UpdateLog;
    }

    public void setUpdateLog(String updateLog) {
        UpdateLog = updateLog;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getCustomInfo() {
        return CustomInfo;
    }

    public void setCustomInfo(String customInfo) {
        CustomInfo = customInfo;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }
}

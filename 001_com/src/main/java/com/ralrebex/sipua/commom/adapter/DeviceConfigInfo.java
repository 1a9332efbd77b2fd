package com.ralrebex.sipua.commom.adapter;

/**
 * Upgrade data of the chosen device adapter, from its DeviceModel / DeviceUpdateUrl /
 * DeviceUpdateDirs / DeviceUpdatePkgs annotations.
 */
public class DeviceConfigInfo {
    public String mDeviceModel;
    public String mUpdateUrl;
    public String[] mUpdateDirs = new String[0];
    public String[] mUpdatePkgs = new String[0];
}

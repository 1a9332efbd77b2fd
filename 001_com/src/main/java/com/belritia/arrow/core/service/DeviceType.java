/*
 * Short codes for the kinds of client device; isDeviceType returns true only for the three codes
 * defined here, 1 to 3.
 */
package com.belritia.arrow.core.service;

public class DeviceType {
    /**
     * 移动设备
     */
    public static final short MOBILE_DEVICE = 1;

    /**
     * PAD设备
     */
    public static final short PAD_DEVICE = 2;

    /**
     * 网页版本
     */
    public static final short WEB_DEVICE = 3;

    public static boolean isDeviceType(short deviceType) {
        if (deviceType == MOBILE_DEVICE || deviceType == PAD_DEVICE
                || deviceType == WEB_DEVICE) {
            return true;
        } else {
            return false;
        }
    }
}

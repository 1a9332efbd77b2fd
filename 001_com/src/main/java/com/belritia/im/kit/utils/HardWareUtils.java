package com.belritia.im.kit.utils;

/**
 * Device checks.
 */
public class HardWareUtils {

    public static boolean IsCanUseSdCard() {
        return SDCardUtils.IsCanUseSdCard();
    }
}

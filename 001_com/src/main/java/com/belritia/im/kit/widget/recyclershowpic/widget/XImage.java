package com.belritia.im.kit.widget.recyclershowpic.widget;

import com.belritia.im.kit.widget.recyclershowpic.config.XImgSelConfig;

/**
 * The configuration of the open picture picker.
 */
public class XImage {

    private static XImgSelConfig config;

    public static XImgSelConfig getConfig() {
        return config;
    }

    public static void setConfig(XImgSelConfig config) {
        XImage.config = config;
    }
}

/*
 * A serializable set of picture adjustments for a video channel: hue, brightness, saturation,
 * contrast and sharpness. Each is held as an int even where the name suggests a byte, and each is
 * reached through a plain getter and setter.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUVIDDTLCFG implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 色度    0~128
     */
    int byHue;

    /**
     * 亮度    0~128
     */
    int byBrightness;

    /**
     * 饱和度  0~128
     */
    int bySaturation;

    /**
     * 对比度  0~128
     */
    int byContrast;

    /**
     * 锐度
     */
    int chSharpness;

    public int getByHue() {
        return byHue;
    }

    /**
     * Stored as given; nothing here limits hue, brightness, saturation or contrast to the
     * documented 0~128, so callers must keep the value in range.
     */
    public void setByHue(int byHue) {
        this.byHue = byHue;
    }

    public int getByBrightness() {
        return byBrightness;
    }

    public void setByBrightness(int byBrightness) {
        this.byBrightness = byBrightness;
    }

    public int getBySaturation() {
        return bySaturation;
    }

    public void setBySaturation(int bySaturation) {
        this.bySaturation = bySaturation;
    }

    public int getByContrast() {
        return byContrast;
    }

    public void setByContrast(int byContrast) {
        this.byContrast = byContrast;
    }

    public int getChSharpness() {
        return chSharpness;
    }

    /**
     * No range is stated for sharpness, so its valid values come from whatever consumes this
     * object.
     */
    public void setChSharpness(int chSharpness) {
        this.chSharpness = chSharpness;
    }
}

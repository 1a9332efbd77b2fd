package com.raltebex.multistream.sdk;

/**
 * A frame size a USB camera offers (see MediaSourceVideoCameraUSB2.getUSBCameraSupportSize).
 */
public class FrameSize {
    public int width;
    public int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

package com.raltebex.multistream.sdk.usb;

import java.nio.ByteBuffer;

/**
 * Stands in for the UVC camera library's frame callback (used by the multi-stream SDK's USB and ALSA
 * sources; the native stand-in in stubs/native/MultiStreamSDK calls it too).
 */
public interface IFrameCallback {
    void onFrame(ByteBuffer frame, long presentationTimeUs, int flags);
}

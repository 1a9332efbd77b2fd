/*
 * Video listener that also reports the frame width and height it expects as input.
 */
package com.raltebex.multistream.sdk;

public interface IMediaSourceVideoListener extends IMediaSourceListener {
    int getInputWidth();
    int getInputHeight();
}

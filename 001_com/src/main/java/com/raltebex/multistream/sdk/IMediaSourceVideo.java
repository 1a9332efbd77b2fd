/*
 * Video media source that also reports the width and height of the frames it outputs.
 */
package com.raltebex.multistream.sdk;

public interface IMediaSourceVideo extends IMediaSource {
    int getOutputWidth();
    int getOutputHeight();
}

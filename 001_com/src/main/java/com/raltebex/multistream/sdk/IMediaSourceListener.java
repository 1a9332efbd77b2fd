/*
 * Receiver side of a media source. It is told the codec format once it is ready and then receives
 * each data buffer together with its MediaCodec.BufferInfo. getInputFormat reports the format code
 * it accepts.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface IMediaSourceListener {
    void destroy();
    int getInputFormat();

    void onMediaSourceEncoderFormatReady(IMediaSource mediaSource, MediaFormat mediaFormat);
    void onMediaBuffer(IMediaSource mediaSource, ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo);
}

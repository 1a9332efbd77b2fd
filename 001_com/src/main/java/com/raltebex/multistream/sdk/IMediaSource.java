/*
 * Contract for a media producer that delivers encoded or raw data to registered listeners. Callers
 * register listeners, call start, and later call stop and destroy. getOutputFormat reports one of
 * the format constants below. The two publish methods push a codec format or a data buffer to
 * every listener.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface IMediaSource {

    /**
     * Video and audio format codes reuse the values 0 to 4, so a format number only has meaning
     * together with whether the source is video or audio.
     */
    int MEDIASOURCE_FORMAT_VIDEO_NONE = 0;
    int MEDIASOURCE_FORMAT_VIDEO_YV12 = 1;
    int MEDIASOURCE_FORMAT_VIDEO_NV21 = 2;
    int MEDIASOURCE_FORMAT_VIDEO_H264 = 3;
    int MEDIASOURCE_FORMAT_VIDEO_YUYV = 4;
    int MEDIASOURCE_FORMAT_VIDEO_MJPEG = 5;


    int MEDIASOURCE_FORMAT_AUDIO_NONE 					= 0;
    int MEDIASOURCE_FORMAT_AUDIO_PCM16BIT_MONO 			= 1;
    int MEDIASOURCE_FORMAT_AUDIO_PCM16BIT_STERO 		= 2;
    int MEDIASOURCE_FORMAT_AUDIO_MP4LA 					= 3;
    int MEDIASOURCE_FORMAT_AUDIO_VIDEO_MP4LA_H264 		= 4;

    int MEDIASOURCE_VIDEOSOURCE_0 				= 0;
    int MEDIASOURCE_VIDEOSOURCE_1 				= 1;
    int MEDIASOURCE_VIDEOSOURCE_USBCAMERA_0 			= 2;
    int MEDIASOURCE_VIDEOSOURCE_USBCAMERA_1 			= 3;
    int MEDIASOURCE_VIDEOSOURCE_USBCAMERA_2 			= 4;
    /**
     * Equals the number of source ids above (0 to 4), so it can size per-source arrays.
     */
    int MEDIASOURCE_VIDEOSOURCE_COUNT		 			= 5;

    /**
     * Status codes returned by start and stop.
     */
    int MEDIASOURCE_STATUS_OK		 			= 0;
    int MEDIASOURCE_STATUS_ERROR					= -1;

    void destroy();

    int registerMediaSourceListener(IMediaSourceListener listener);
    int unregisterMediaSourceListener(IMediaSourceListener listener);

    int start();
    int stop();

    boolean isStart();

    int getOutputFormat();

    void publishToListeners(MediaFormat format);
    void publishToListeners(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo);
}

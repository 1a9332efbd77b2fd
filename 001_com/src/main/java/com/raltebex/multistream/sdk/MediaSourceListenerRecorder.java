/*
 * Writes encoded audio and video buffers into an MPEG-4 file through MediaMuxer. The caller
 * registers sources with setAudioSource and setVideoSource. As each source reports its encoder
 * format, a track is added for it, and the muxer starts once the video track exists, plus the
 * audio track when hasAudio is true. Buffers are dropped until then; afterwards each buffer is
 * routed to the track of the source that sent it. muxerLocker serializes track setup and sample
 * writes, and stop finalizes the file.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class MediaSourceListenerRecorder implements IMediaSourceVideoListener {

    public String TAG = MediaSourceListenerRecorder.class.getSimpleName();

    private static final boolean DEBUG = false;

    private String m_outputFilePath = null;
    private MediaMuxer mediaMuxer = null;

    /**
     * Weak references do not keep the sources alive; once a source is collected, its formats and
     * buffers no longer match and are ignored.
     */
    private WeakReference<IMediaSource> audioSourceWeak = null;
    private WeakReference<IMediaSource> videoSourceWeak = null;

    private boolean isMuxerStart = false;

    /**
     * -1 means no track has been added yet; the readiness test in onMediaSourceEncoderFormatReady
     * relies on it.
     */
    private int audioTrackIndex = -1;
    private int videoTrackIndex = -1;

    private Object muxerLocker = new Object();

    private boolean m_hasAudio = false;

    private int m_input_width = 0;
    private int m_input_height = 0;

    public MediaSourceListenerRecorder(String outputPath, boolean hasAudio, int inputWidth, int inputHeight) throws IOException {
        m_outputFilePath = outputPath;
        m_hasAudio = hasAudio;
        m_input_width = inputWidth;
        m_input_height = inputHeight;
        // The output file is opened here, so an IOException surfaces from the constructor rather
        // than at start.
        mediaMuxer = new MediaMuxer(m_outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void setAudioSource(IMediaSource source) {
        audioSourceWeak = new WeakReference<IMediaSource>(source);
    }

    public void setVideoSource(IMediaSource source) {
        videoSourceWeak = new WeakReference<IMediaSource>(source);
    }

    @Override
    public void onMediaBuffer(IMediaSource source, ByteBuffer outData, MediaCodec.BufferInfo bufferInfo) {
        // Buffers are discarded until every required track is added and the muxer has started.
        if (!isMuxerStart) {
            return;
        }

        synchronized (muxerLocker) {

            // Sources are matched by identity; if one source is registered as both audio and
            // video, its buffer is written to both tracks.
            if (audioSourceWeak != null && audioSourceWeak.get() != null && audioSourceWeak.get() == source) {

                // Negative timestamps are clamped to 0 by changing the caller's BufferInfo in
                // place.
                if (bufferInfo.presentationTimeUs < 0) {
                    bufferInfo.presentationTimeUs = 0;
                }

                mediaMuxer.writeSampleData(audioTrackIndex, outData, bufferInfo);
            }

            if (videoSourceWeak != null && videoSourceWeak.get() != null && videoSourceWeak.get() == source) {

                if (bufferInfo.presentationTimeUs < 0) {
                    bufferInfo.presentationTimeUs = 0;
                }

                mediaMuxer.writeSampleData(videoTrackIndex, outData, bufferInfo);
            }
        }
    }

    @Override
    public int getInputFormat() {
        // Reports the fixed input format 4, whatever was passed to the constructor.
        return 4;
    }

    @Override
    public int getInputWidth() {
        return m_input_width;
    }

    @Override
    public int getInputHeight() {
        return m_input_height;
    }

    byte[] spsPpsInfo = null;

    @Override
    public void onMediaSourceEncoderFormatReady(IMediaSource source, MediaFormat mediaFormat) {

        Log.d(TAG, "onMediaSourceEncoderFormatReady");
        Log.d(TAG, mediaFormat.toString());

        // Tracks cannot be added to a started muxer, so a later format is only logged.
        if (isMuxerStart) {
            Log.e(TAG, "media format changed after isMuxerStart!");
            return;
        }

        boolean hasAllReady = false;
        synchronized (muxerLocker) {

            if (audioSourceWeak != null && audioSourceWeak.get() != null && audioSourceWeak.get() == source) {
                audioTrackIndex = mediaMuxer.addTrack(mediaFormat);
                Log.d(TAG, "setup audioTrackIndex");
            }

            if (videoSourceWeak != null && videoSourceWeak.get() != null && videoSourceWeak.get() == source) {
                videoTrackIndex = mediaMuxer.addTrack(mediaFormat);
                Log.d(TAG, "setup videoTrackIndex");
            }

            // Example with hasAudio true: video reports first and gets index 0 while audio is
            // still -1, so the muxer does not start. When audio then gets index 1, the muxer
            // starts.
            hasAllReady = m_hasAudio ? (audioTrackIndex != -1 && videoTrackIndex != -1) : videoTrackIndex != -1;
            if (hasAllReady) {
                mediaMuxer.start();
                isMuxerStart = true;
            }
        }
    }

    public void stop() {
        // The muxer is only stopped and released if it was started.
        if (isMuxerStart) {
            mediaMuxer.stop();
            mediaMuxer.release();
        }
    }

    @Override
    public void destroy() {
    }
}

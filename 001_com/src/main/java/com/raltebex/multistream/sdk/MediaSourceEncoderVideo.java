package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * H.264 encoder fed with YV12 or NV21 frames from a video source. Frames are scaled (nearest
 * neighbour) to the output size and converted to NV12 for the codec; encoded buffers and the output
 * format are published to this source's listeners.
 */
public class MediaSourceEncoderVideo extends MediaSourceEncoder implements IMediaSourceVideoListener, IMediaSourceVideo {
    public String TAG = MediaSourceEncoderVideo.class.getSimpleName();
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    private final int m_input_width, m_input_height, m_input_format;
    private final int m_output_width, m_output_height;
    private final int m_framerate, m_i_frame_interval, m_bitrate;
    private byte[] m_input_bytes = null;
    private byte[] m_nv12 = null;

    public MediaSourceEncoderVideo(int inputWidth, int inputHeight, int outputWidth, int outputHeight, int inputFormat,
                                   int framerate, int iFrameInterval, int bitrate) {
        super();
        super.TAG = TAG;
        m_input_width = inputWidth;
        m_input_height = inputHeight;
        m_output_width = outputWidth;
        m_output_height = outputHeight;
        m_input_format = inputFormat;
        m_framerate = framerate;
        m_i_frame_interval = iFrameInterval;
        m_bitrate = bitrate;
    }

    @Override
    protected boolean prepareMediaSource() {
        if (m_input_format != MEDIASOURCE_FORMAT_VIDEO_YV12 && m_input_format != MEDIASOURCE_FORMAT_VIDEO_NV21) {
            Log.e(TAG, "input format must be YV12 or NV21");
            return false;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, m_output_width, m_output_height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, m_bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, m_framerate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, m_i_frame_interval);
            mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "prepare video encoder failed", e);
            return false;
        }
    }

    @Override
    public void onMediaBuffer(IMediaSource mediaSource, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        int size = m_input_width * m_input_height * 3 / 2;
        if (!isStart() || bufferInfo.size < size) {
            return;
        }
        if (m_input_bytes == null) {
            m_input_bytes = new byte[size];
            m_nv12 = new byte[m_output_width * m_output_height * 3 / 2];
        }
        buffer.position(bufferInfo.offset);
        buffer.get(m_input_bytes, 0, size);
        toNV12(m_input_bytes, m_nv12);
        encode(m_nv12, m_nv12.length, getPTSUs() - encoderStartPtsUs);
        frameAvailableSoon();
    }

    /** Scales the YV12/NV21 input to the output size and writes it as NV12 (Y, then U V pairs). */
    private void toNV12(byte[] in, byte[] out) {
        int iw = m_input_width, ih = m_input_height, ow = m_output_width, oh = m_output_height;
        int ysz = iw * ih, csz = (iw / 2) * (ih / 2);
        for (int y = 0; y < oh; y++) {
            int sy = y * ih / oh;
            for (int x = 0; x < ow; x++) {
                out[y * ow + x] = in[sy * iw + x * iw / ow];
            }
        }
        int o = ow * oh;
        for (int y = 0; y < oh / 2; y++) {
            int sy = y * ih / oh;
            for (int x = 0; x < ow / 2; x++) {
                int sx = x * iw / ow;
                byte u, v;
                if (m_input_format == MEDIASOURCE_FORMAT_VIDEO_YV12) {
                    v = in[ysz + sy * (iw / 2) + sx];
                    u = in[ysz + csz + sy * (iw / 2) + sx];
                } else {
                    v = in[ysz + sy * iw + sx * 2];
                    u = in[ysz + sy * iw + sx * 2 + 1];
                }
                out[o + y * ow + x * 2] = u;
                out[o + y * ow + x * 2 + 1] = v;
            }
        }
    }

    @Override
    public void onMediaSourceEncoderFormatReady(IMediaSource mediaSource, MediaFormat mediaFormat) {
    }

    @Override
    public int getInputFormat() {
        return m_input_format;
    }

    @Override
    public int getInputWidth() {
        return m_input_width;
    }

    @Override
    public int getInputHeight() {
        return m_input_height;
    }

    @Override
    public int getOutputWidth() {
        return m_output_width;
    }

    @Override
    public int getOutputHeight() {
        return m_output_height;
    }

    @Override
    public int getOutputFormat() {
        return MEDIASOURCE_FORMAT_VIDEO_H264;
    }

    @Override
    public void destroy() {
    }
}

package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * AAC-LC encoder fed with 16-bit mono PCM from an audio source; encoded buffers and the output format
 * are published to this source's listeners.
 */
public class MediaSourceEncoderAudio extends MediaSourceEncoder implements IMediaSourceListener, IMediaSourceAudio {
    public String TAG = MediaSourceEncoderAudio.class.getSimpleName();
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int BIT_RATE = 64000;

    private final int m_sampleRate;
    private byte[] m_pcm = null;

    public MediaSourceEncoderAudio(int sampleRate) {
        super();
        super.TAG = TAG;
        m_sampleRate = sampleRate;
    }

    @Override
    protected boolean prepareMediaSource() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, m_sampleRate, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "prepare audio encoder failed", e);
            return false;
        }
    }

    @Override
    public void onMediaBuffer(IMediaSource mediaSource, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (!isStart() || bufferInfo.size <= 0) {
            return;
        }
        if (m_pcm == null || m_pcm.length < bufferInfo.size) {
            m_pcm = new byte[bufferInfo.size];
        }
        buffer.position(bufferInfo.offset);
        buffer.get(m_pcm, 0, bufferInfo.size);
        encode(m_pcm, bufferInfo.size, getPTSUs() - encoderStartPtsUs);
        frameAvailableSoon();
    }

    @Override
    public void onMediaSourceEncoderFormatReady(IMediaSource mediaSource, MediaFormat mediaFormat) {
    }

    @Override
    public int getInputFormat() {
        return MEDIASOURCE_FORMAT_AUDIO_PCM16BIT_MONO;
    }

    @Override
    public int getOutputFormat() {
        return MEDIASOURCE_FORMAT_AUDIO_MP4LA;
    }

    @Override
    public void destroy() {
    }
}

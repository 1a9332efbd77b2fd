package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Takes the H.264 stream of a P2P encoder: keeps the codec configuration and queues the access units
 * (Annex-B, key frames prefixed with SPS/PPS), dropping the oldest when the queue is full.
 */
public class MediaSourceListenerP2P implements IMediaSourceVideoListener {

    private final int m_input_width, m_input_height, m_input_format;
    private final ArrayBlockingQueue<byte[]> frames = new ArrayBlockingQueue<>(30);
    private byte[] csd = new byte[0];
    private volatile boolean stopped = false;

    public MediaSourceListenerP2P(int inputWidth, int inputHeight, int inputFormat) {
        m_input_width = inputWidth;
        m_input_height = inputHeight;
        m_input_format = inputFormat;
    }

    @Override
    public void onMediaSourceEncoderFormatReady(IMediaSource mediaSource, MediaFormat mediaFormat) {
        ByteBuffer sps = mediaFormat.getByteBuffer("csd-0"), pps = mediaFormat.getByteBuffer("csd-1");
        int n = (sps != null ? sps.remaining() : 0) + (pps != null ? pps.remaining() : 0);
        byte[] c = new byte[n];
        ByteBuffer out = ByteBuffer.wrap(c);
        if (sps != null) out.put(sps.duplicate());
        if (pps != null) out.put(pps.duplicate());
        csd = c;
    }

    @Override
    public void onMediaBuffer(IMediaSource mediaSource, ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        if (stopped || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        boolean key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        byte[] unit = new byte[(key ? csd.length : 0) + bufferInfo.size];
        if (key) {
            System.arraycopy(csd, 0, unit, 0, csd.length);
        }
        encodedData.position(bufferInfo.offset);
        encodedData.get(unit, key ? csd.length : 0, bufferInfo.size);
        while (!frames.offer(unit)) {
            frames.poll();
        }
    }

    /** The next queued access unit, or null. */
    public byte[] poll() {
        return frames.poll();
    }

    public void stop() {
        stopped = true;
        frames.clear();
    }

    @Override
    public void destroy() {
        stop();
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
}

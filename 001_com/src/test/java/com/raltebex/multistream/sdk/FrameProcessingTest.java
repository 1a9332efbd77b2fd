package com.raltebex.multistream.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/** The SDK's native frame work (libMultiStreamSDK from stubs/native, loaded through java.library.path). */
@RunWith(RobolectricTestRunner.class)
public class FrameProcessingTest {

    static class Sink implements IMediaSourceVideoListener {
        byte[] frame;

        @Override
        public void onMediaBuffer(IMediaSource source, ByteBuffer data, MediaCodec.BufferInfo info) {
            frame = new byte[info.size];
            data.get(frame);
        }

        @Override public void onMediaSourceEncoderFormatReady(IMediaSource source, MediaFormat format) {}
        @Override public int getInputWidth() { return 0; }
        @Override public int getInputHeight() { return 0; }
        @Override public int getInputFormat() { return 0; }
        @Override public void destroy() {}
    }

    private static MediaCodec.BufferInfo info(int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, 0, 0);
        return info;
    }

    @Test
    public void cameraFrameIsTurnedAndGreyed() throws Exception {
        // a 4x2 NV21 preview frame, turned 90 degrees clockwise into 2x4 and greyed
        MediaSourceVideoCamera camera = new MediaSourceVideoCamera(4, 2, 15, 30, 0, 2, 90, true);
        Sink sink = new Sink();
        camera.registerMediaSourceListener(sink);
        byte[] frame = {0, 1, 2, 3, 4, 5, 6, 7, 50, 60, 70, 80};
        Method processFrame = MediaSourceVideoCamera.class.getDeclaredMethod("processFrame", ByteBuffer.class, MediaCodec.BufferInfo.class);
        processFrame.setAccessible(true);
        processFrame.invoke(camera, ByteBuffer.wrap(frame), info(frame.length));
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, (byte) 128, (byte) 128, (byte) 128, (byte) 128}, sink.frame);
        camera.destroy();
    }

    @Test(timeout = 20000)
    public void cameraWithoutSceneModesStarts() {
        // the stand-in camera lists no scene modes and no white balance
        MediaSourceVideoCamera camera = new MediaSourceVideoCamera(320, 240, 10000, 30000, 0, 2);
        assertEquals(0, camera.start());
        assertEquals(0, camera.stop());
        camera.destroy();
    }

    @Test
    public void scaledSourceHalvesNV21IntoYV12() {
        MediaSourceVideoScaled scaled = new MediaSourceVideoScaled(2, 4, 4, 1, 2, 2);
        Sink sink = new Sink();
        scaled.registerMediaSourceListener(sink);
        byte[] frame = new byte[24];
        for (int i = 0; i < 16; i++) frame[i] = (byte) i;
        byte[] vu = {100, (byte) 200, 101, (byte) 201, 102, (byte) 202, 103, (byte) 203};
        System.arraycopy(vu, 0, frame, 16, 8);
        scaled.onMediaBuffer(null, ByteBuffer.wrap(frame), info(frame.length));
        assertArrayEquals(new byte[]{0, 2, 8, 10, 100, (byte) 200}, sink.frame);
        scaled.destroy();
    }
}

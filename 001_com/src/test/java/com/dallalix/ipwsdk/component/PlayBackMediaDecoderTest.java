package com.dallalix.ipwsdk.component;

import static org.junit.Assert.assertFalse;

import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playback decoding of the body camera's recordings. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackMediaDecoderTest {

    @Test
    public void startFailsWhenNoDecoderTakesTheType() throws Exception {
        // the device here has no video decoder at all
        PlayBackMediaDecoder decoder = new PlayBackMediaDecoder();
        decoder.init(RuntimeEnvironment.getApplication(), new SurfaceView(RuntimeEnvironment.getApplication()), "video/avc", 0);
        assertFalse(decoder.start(1280, 720));
    }
}

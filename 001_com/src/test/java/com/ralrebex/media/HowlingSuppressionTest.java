package com.ralrebex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A howling tone on the microphone is detected and turned down (libantihowling from stubs/native). */
@RunWith(RobolectricTestRunner.class)
public class HowlingSuppressionTest {

    @After
    public void tearDown() {
        AntihowlingUtil.getInstance().unint();
    }

    private static double rms(short[] frame) {
        double e = 0;
        for (short s : frame) e += s * s;
        return Math.sqrt(e / frame.length);
    }

    @Test
    public void heldToneIsSuppressed() {
        AntihowlingUtil util = AntihowlingUtil.getInstance();
        util.loadLibrary();
        util.init(true);
        short[] speaker = new short[160];
        short[] mic = null;
        int flag = 0;
        for (int f = 0; f < 20; f++) {
            mic = new short[160];
            for (int i = 0; i < mic.length; i++) {
                mic[i] = (short) (12000 * Math.sin(2 * Math.PI * (f * 160 + i) / 16));
            }
            flag = util.process(speaker, mic, 10, 0, 0, f);
        }
        assertEquals(1, flag);
        assertTrue(rms(mic) < 12000 / Math.sqrt(2) / 4);
    }
}

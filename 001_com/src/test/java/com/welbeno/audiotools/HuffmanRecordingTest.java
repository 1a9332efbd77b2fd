package com.welbeno.audiotools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.welbeno.utils.RecordFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import stubs.server.voiceprint.VoiceprintServer;

/** A recording read back compressed (libhuffman from stubs/native) decodes to the same samples. */
@RunWith(RobolectricTestRunner.class)
public class HuffmanRecordingTest {

    @Test
    public void compressedRecordingDecodesToTheSamePcm() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        AudioRecorder recorder = new AudioRecorder(context);
        short[] pcm = new short[8000];
        Random random = new Random(1);
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (3000 * Math.sin(i * 0.07) + random.nextGaussian() * 20 + (i == 100 ? 20000 : 0));
        }
        byte[] bytes = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(new RecordFileUtils(context).getPcmFileAbsolutePath("check"))) {
            out.write(bytes);
        }

        byte[] wav = recorder.getRecordData("check", false);
        byte[] coded = recorder.getRecordData("check", true);

        assertEquals(44 + bytes.length, wav.length);
        assertEquals("!!", new String(coded, 0, 2, "ISO-8859-1"));
        assertTrue(coded.length < wav.length);
        VoiceprintServer server = new VoiceprintServer(0, Files.readAllBytes(Paths.get("001_com/src/main/assets/Dear/CodeBook.dat")));
        try {
            assertArrayEquals(pcm, server.decodeVoice(coded));
        } finally {
            server.stop();
        }
    }
}

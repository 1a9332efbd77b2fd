package com.welbeno.audiotools;

import android.util.Log;

import com.welbeno.huffman.vpr.HuffmanUtils;
import com.welbeno.utils.RecordFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a recorded PCM file (RecordFileUtils rate, 16-bit mono) into the file that is uploaded: a WAV
 * file, or with compress = 1 the Huffman-compressed speech as text ("!!" + Base64).
 */
public class WavConverter {
    private static final String TAG = "WavConverter";

    /**
     * @param header a WAV header to write instead of the standard 44-byte one; null for the standard one
     * @return false when the PCM file can't be read or the output can't be written
     */
    public static boolean convert(String inFilename, String outFilename, int bufferSize, byte[] header, short compress) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        byte[] buf = new byte[Math.max(bufferSize, 1024)];
        try (InputStream in = new FileInputStream(inFilename)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                pcm.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "read pcm failed", e);
            return false;
        }
        byte[] data = pcm.toByteArray();
        try (OutputStream out = new FileOutputStream(outFilename)) {
            if (compress == 1) {
                String coded = HuffmanUtils.HuffmanEncodeString(data);
                if (coded == null) {
                    return false;
                }
                out.write(coded.getBytes("ISO-8859-1"));
            } else {
                out.write(header != null ? header : wavHeader(data.length));
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + outFilename + " failed", e);
            return false;
        }
    }

    private static byte[] wavHeader(int dataLength) {
        int rate = RecordFileUtils.RECORDER_SAMPLERATE, bits = RecordFileUtils.RECORDER_BPP, channels = 1;
        int byteRate = rate * channels * bits / 8;
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate).putInt(byteRate)
                .putShort((short) (channels * bits / 8)).putShort((short) bits);
        h.put("data".getBytes()).putInt(dataLength);
        return h.array();
    }
}

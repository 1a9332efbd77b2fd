/*
 * Converts signed 16-bit PCM samples to one 8-bit G.711 A-law byte each, through two independent
 * static methods: encode reads from a ByteBuffer, and pcmToAlaw takes a short array. Neither keeps
 * state.
 */
package com.ralleza.devicemanager;

import java.nio.ByteBuffer;

public class G711Encoder {
    private static final int MAX = 32635;

    // Encodes 16-bit PCM samples from the buffer into G.711 A-law bytes.
    public static byte[] encode(ByteBuffer pcm) {
        // An odd trailing byte is dropped by the halving. The shorts follow the buffer's byte
        // order, and reading through the view does not move pcm's position.
        short[] samples = new short[pcm.remaining() / 2];
        pcm.asShortBuffer().get(samples);
        byte[] out = new byte[samples.length];

        for (int i = 0; i < samples.length; i++) {
            int sign = (samples[i] & 0x8000) >> 8;
            int sample = samples[i];
            if (sign != 0) sample = -sample;
            if (sample > MAX) sample = MAX;

            int exponent = 7;
            for (int expMask = 0x4000; (sample & expMask) == 0 && exponent > 0; expMask >>= 1) {
                exponent--;
            }

            int mantissa = sample >> (exponent == 0 ? 4 : exponent + 3) & 0x0F;
            byte alaw = (byte) (sign | (exponent << 4) | mantissa);
            // Example: sample 1000 gives exponent 2 (0x200 is the first set bit found), mantissa
            // (1000 >> 5) & 0x0F = 15, alaw 0x2F and output 0xFA.
            out[i] = (byte) (alaw ^ 0xD5);
        }
        return out;
    }

    // Alternative A-law conversion of 16-bit PCM samples.
    public static byte[] pcmToAlaw(short[] pcmSamples) {
        byte[] out = new byte[pcmSamples.length];
        for (int i = 0; i < pcmSamples.length; i++) {
            short pcm = pcmSamples[i];
            int sign = (pcm & 0x8000) >> 8;
            int mag = Math.min(Math.abs(pcm), 32767);
            int aval;
            if (mag >= 256) {
                int exponent = 7;
                int mantissa;
                while (true) {
                    mantissa = mag >> exponent + 3;
                    if ((mantissa >> 4) != 0) {
                        break;
                    }
                    exponent--;
                }
                // For mag 1000 this gives exponent 2, mantissa 31 and aval 0x7A. With the sign
                // term 0x80 the byte becomes 0xFA, matching encode.
                aval = (mantissa & 0x0F | exponent << 4) ^ 0x55;
            } else {
                if (mag >= 16) {
                    mag &= 0xF0;
                }
                aval = (mag >> 4) ^ 0x55;
            }
            // The inverted sign is ORed in after the 0x55 inversion.
            out[i] = (byte) (aval | (sign ^ 0x80));
        }
        return out;
    }
}

/*
 * Wraps raw audio bytes in a Speech, with size set to the byte count, and scores it with a fresh
 * QualityDetector. The detector is built from 23, 16, 16000 and a threshold that is either parsed
 * from a string or fixed at 100, 200 or 300. Also converts between little-endian byte pairs and
 * 16-bit samples.
 */
package com.welbeno.vpr.qualitys;

import com.welbeno.vpr.entity.Speech;

/**
 * Vad检测和音频数据格式转换
 */
public class VADUtils {
    /**
     * 语音质量检测
     * @param voice 语音
     * @param volume 检测阈值
     *
     * @return  int 检测结果
     */
    public static int checkVoiceQuality(byte[] voice, String volume) {
        int result;
        short threshold;
        QualityDetector qualityDetector;

        // Throws NumberFormatException, unhandled here, for text that is not a whole number in the
        // short range, such as "40000".
        threshold = Short.parseShort(volume);

        qualityDetector = new QualityDetector(23, 16,
                16000, threshold);
        Speech speech = new Speech();
        speech.setData(voice);
        speech.setSize(voice.length);
        result = qualityDetector.Detect(speech);

        return result;
    }
    /**
     * Same steps as checkVoiceQuality with the threshold fixed at 100; the 2 and 3 variants differ
     * only in using 200 and 300.
     */
    public static int checkVoiceQuality1(byte[] voice) {
        int result;
        int threshold = 100;
        QualityDetector qualityDetector;


        qualityDetector = new QualityDetector(23, 16,
                16000, (short)threshold);
        Speech speech = new Speech();
        speech.setData(voice);
        speech.setSize(voice.length);
        result = qualityDetector.Detect(speech);

        return result;
    }
    public static int checkVoiceQuality2(byte[] voice) {
        int result;
        int threshold = 200;
        QualityDetector qualityDetector;


        qualityDetector = new QualityDetector(23, 16,
                16000, (short)threshold);
        Speech speech = new Speech();
        speech.setData(voice);
        speech.setSize(voice.length);
        result = qualityDetector.Detect(speech);

        return result;
    }
    public static int checkVoiceQuality3(byte[] voice) {
        int result;
        int threshold = 300;
        QualityDetector qualityDetector;


        qualityDetector = new QualityDetector(23, 16,
                16000, (short)threshold);
        Speech speech = new Speech();
        speech.setData(voice);
        speech.setSize(voice.length);
        result = qualityDetector.Detect(speech);

        return result;
    }
    static short[] byteArray2ShortArray(byte[] b )
    {
        short mShort[] = null;

        // An odd trailing byte is dropped, and null or empty input returns null rather than an
        // empty array; bytes 0x34, 0x12 give 0x1234.
        if (b != null && b.length > 0) {

            mShort = new short[b.length / 2];

            for (int i = 0; i < mShort.length; i++) {
                mShort[i] = (short)((b[i * 2] & 0xff)
                        | ((b[i * 2 + 1] & 0xff) << 8));
            }
        }
        return mShort;
    }
    static byte[] shortArray2ByteArray(short[] s)
    {
        byte[] mByte = null;
        if (s != null && s.length > 0) {
            mByte = new byte[s.length * 2];
            for (int i = 0; i < s.length; i++) {
                mByte[i * 2] = new Integer( s[i] & 0xff).byteValue();
                // The arithmetic shift and mask keep the high byte, so -2 (0xFFFE) becomes 0xFE,
                // 0xFF, the inverse of byteArray2ShortArray.
                mByte[i * 2 + 1] = new Integer( s[i] >> 8 & 0xff).byteValue();
            }
        }
        return mByte;
    }
}

package com.welbeno.vpr.qualitys;

import com.welbeno.sq.SqResult;
import com.welbeno.vpr.entity.Speech;
import com.welbeno.vpr.entity.SpeechSeg;

import java.util.Vector;

/**
 * Checks a voice-print recording: silent, too quiet (mean level of the speech below the threshold),
 * clipped (more than 30 samples at full scale), noisy (speech less than 20 dB above the pauses) or cut
 * off (speech running into the end). detectFlags picks the checks: 1 low, 2 loud, 4 noise, 16 fake
 * truncation.
 */
public class QualityDetector {
    private static final int LOUD_LEVEL = 32000, LOUD_NUMBER = 30;
    private static final double SIGNAL_NOISE_RATIO = 20;

    private final int mDetectFlags;
    private final int mSamplingPrecision;
    private final int mSamplingRate;
    private final short mLowThreshold;

    public QualityDetector(int detectFlags, int samplingPrecision, int samplingRate, short lowThreshold) {
        mDetectFlags = detectFlags;
        mSamplingPrecision = samplingPrecision;
        mSamplingRate = samplingRate;
        mLowThreshold = lowThreshold;
    }

    public int Detect(Speech speech) {
        if (speech == null || speech.getData() == null || speech.getSize() < 2 || mSamplingPrecision != 16
                || mSamplingRate != BaseVAD.samplingRate) {
            return SqResult.INVALID_PARAMTER;
        }
        short[] pcm = VADUtils.byteArray2ShortArray(java.util.Arrays.copyOf(speech.getData(), speech.getSize()));
        if (pcm.length < BaseVAD.samplesNumPerFrame) {
            return SqResult.SPEECH_SILENCE;
        }
        Vector<SpeechSeg> segs = SqEnergyVad.performVAD(pcm);
        if (segs.isEmpty()) {
            return SqResult.SPEECH_SILENCE;
        }
        boolean[] active = new boolean[pcm.length];
        for (SpeechSeg seg : segs) {
            for (int i = seg.getStart(); i < Math.min(pcm.length, seg.getStart() + seg.getLen()); i++) {
                active[i] = true;
            }
        }
        double speechSum = 0, pauseSum = 0;
        int speechN = 0, pauseN = 0, loud = 0;
        for (int i = 0; i < pcm.length; i++) {
            int a = Math.abs(pcm[i]);
            if (a >= LOUD_LEVEL) loud++;
            if (active[i]) { speechSum += a; speechN++; } else { pauseSum += a; pauseN++; }
        }
        double speechLevel = speechSum / speechN;
        if ((mDetectFlags & SqResult.SPEECH_LOW) != 0 && speechLevel < mLowThreshold) {
            return SqResult.SPEECH_LOW;
        }
        if ((mDetectFlags & SqResult.SPEECH_LOUD) != 0 && loud > LOUD_NUMBER) {
            return SqResult.SPEECH_LOUD;
        }
        if ((mDetectFlags & SqResult.SPEECH_NOISE) != 0 && pauseN > 0
                && 20 * Math.log10(speechLevel / Math.max(pauseSum / pauseN, 1)) < SIGNAL_NOISE_RATIO) {
            return SqResult.SPEECH_NOISE;
        }
        SpeechSeg last = segs.lastElement();
        if ((mDetectFlags & SqResult.SPEECH_FAKE_TRUNCATION) != 0
                && last.getStart() + last.getLen() >= pcm.length - BaseVAD.samplesNumPerShift) {
            return SqResult.SPEECH_FAKE_TRUNCATION;
        }
        return SqResult.OK;
    }
}

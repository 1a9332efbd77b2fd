/*
 * Decodes 16-bit little-endian PCM bytes into samples, splits them into speech segments with
 * EnergyVAD, and sums each segment's absolute sample values to find low-energy ones. It returns
 * SPEECH_NOISE when those low-energy segments cover at most 30% of the span from the first
 * segment's start to the last segment's end, and OK otherwise.
 */
package com.welbeno.sq;

import com.welbeno.sq.inner.EnergyVAD;

import java.util.ArrayList;
import java.util.List;

public class NoiseDetector {
	/**
	 * A segment counts as silent when its mean absolute sample value is below this value.
	 */
	protected short mAverageEnergyThreshold = 500;
	protected int mSamplingPrecision = 16;
	protected int mSamplingRate = 16000;

	public NoiseDetector() {

	}

	public NoiseDetector(short averageEnergy)
	{
		mAverageEnergyThreshold= averageEnergy;
	}

	public int detect(byte[] voice) {
		// Only a precision of 8 is rejected; any other precision is decoded as 16-bit samples.
		if (voice == null || voice.length == 0 || mSamplingPrecision == 8) {
			return SqResult.INVALID_PARAMTER;
		}

		int result = SqResult.OK;

		List<Short> voiceShort = new ArrayList<Short>();

		// little-endian 16-bit samples
		for (int i = 0; i < voice.length; i += 2) {
			// Example: bytes 0x34, 0x12 give 0x1234 = 4660; masking the low byte keeps its sign
			// bit out of the high byte.
			voiceShort.add(

					(short) ((voice[i] & (short) 0xff) | (short) (voice[i + 1] << 8))

					);
		}

		EnergyVAD vad = new EnergyVAD(mSamplingRate);

		List<SpeechSeg> segs = new ArrayList<SpeechSeg>();

		vad.performVAD(voiceShort, segs);

		if (!segs.isEmpty()) {

			int silent_len = 0;
			for (SpeechSeg seg : segs) {
				long totalEnergy = 0;
				// Segment starts and lengths are sample indexes into voiceShort.
				for (int i = seg.GetStart(), len = seg.GetStart() + seg.GetLen(); i < len; i++) {
					totalEnergy += Math.abs(voiceShort.get(i));
				}

				// Example: a 100-sample segment with threshold 500 is silent when its total is
				// below 50000.
				if (totalEnergy < seg.GetLen() * mAverageEnergyThreshold) {
					silent_len += seg.GetLen();
				}

			}

			// The span includes the gaps between segments. Example: with a span of 1000 samples,
			// 250 silent samples (at most 300) gives SPEECH_NOISE, while 400 silent samples leaves
			// OK.
			if (!(silent_len > (segs.get(segs.size() - 1).GetStart()

					+ segs.get(segs.size() - 1).GetLen() - segs.get(0)
					.GetStart()) * 0.3)) {
				result = SqResult.SPEECH_NOISE;
			}

		}

		return result;
	}


	public short getAverageEnergyThreshold() {
		return mAverageEnergyThreshold;
	}

	public int getSamlingPrecision() {
		return mSamplingPrecision;
	}

	public int getSamlingRate() {
		return mSamplingRate;
	}

	public void setAverageEnergyThreshold(short mAverageEnergyThreshold) {
		this.mAverageEnergyThreshold = mAverageEnergyThreshold;
	}

	/**
	 * @param mSamplingPrecision the mSamplingPrecision to set
	 */
	public void setSamplingPrecision(int mSamplingPrecision) {
		this.mSamplingPrecision = mSamplingPrecision;
	}

	/**
	 * @param mSamplingRate the mSamplingRate to set
	 */
	public void setSamplingRate(int mSamplingRate) {
		this.mSamplingRate = mSamplingRate;
	}

}

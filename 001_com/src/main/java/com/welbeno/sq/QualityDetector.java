/*
 * Grades 16-bit little-endian PCM speech by splitting it into EnergyVAD segments and testing each
 * one separately. The tests are enabled by bits of mDetectFlags: low level, many loud samples,
 * poor signal-to-noise against the surrounding gaps, frames whose samples are all negative, and
 * flat peak envelopes. detect builds one OR'd result word per segment, then calcSamleResult
 * compares the bad length with mBadQualityRatio and returns OK or the fault covering the most
 * samples. Frame and shift sample counts are shared state derived from the rate and the
 * millisecond frame settings, so every change to these goes through updateSampleCounts.
 */
package com.welbeno.sq;

import com.welbeno.sq.inner.EnergyVAD;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice Quality Detector.
 */
public class QualityDetector {
	/**
	 * Frame length and shift in milliseconds, turned into sample counts by updateSampleCounts.
	 */
	static protected final int DEFAULT_FRAME_SIZE = 20;
	static protected final int DEFAULT_FRAME_SHIFT = 10;
	static protected final short DEFAULT_LOW_AVERAGE_ENERGY_THRESHOLD = 200;
	/**
	 * A segment is flagged loud when more than mLoudNumber of its absolute sample values exceed
	 * this.
	 */
	static protected final short DEFAULT_LOUD_ENERGY_THRESHOLDd = 29500;
	static protected final int DEFAULT_LOUD_NUMBER = 30;
	/**
	 * Compared with 20 times the natural log of (segment mean minus noise level) divided by the
	 * noise level.
	 */
	static protected final double DEFAULT_SIGNAL_NOISE_RATIO = 20;
	static protected final int DEFAULT_STRANGE_DURFRAME = 3;
	/**
	 * Window length in peak-envelope frames, and the standard-deviation limit for that window.
	 */
	static protected final int DEFAULT_FAKE_TRUNCATION_DURFRAME = 9;
	static protected final double DEFAULT_FAKE_TRUNCATION_THRESHOLD = 69.1;
	static protected final double DEFAULT_BAD_QUALITY_RATIO = 0.3;

	/**
	 * Set in the constructors and the framing setters. With the defaults, 16000 / 1000 * 20 = 320 samples per frame
	 * and 160 per shift.
	 */
	private int mSamplesNumPerFrame, mSamplesNumPerShift;

	// detect flag bits: 1 low, 2 loud, 4 noise, 8 strange, 16 fake truncation
	protected int mDetectFlags = 7;
	protected int mSamplingPrecision = 16;
	protected int mSamplingRate = 16000;
	protected double mBadQualityRatio = DEFAULT_BAD_QUALITY_RATIO;

	protected short mLowAverageEnergyThreshold = DEFAULT_LOW_AVERAGE_ENERGY_THRESHOLD;
	protected short mLoudEnergyThreshold = DEFAULT_LOUD_ENERGY_THRESHOLDd;
	protected int mLoudNumber = DEFAULT_LOUD_NUMBER;
	protected double mSignalNoiseRatio = DEFAULT_SIGNAL_NOISE_RATIO;
	protected int mStrangeDurFrame = DEFAULT_STRANGE_DURFRAME;
	protected int mFakeTruncationDurFrame = DEFAULT_FAKE_TRUNCATION_DURFRAME;
	protected double mFakeTruncationThreshold = DEFAULT_FAKE_TRUNCATION_THRESHOLD;

	protected int mFrameSize = DEFAULT_FRAME_SIZE;
	protected int mFrameShift = DEFAULT_FRAME_SHIFT;

	public QualityDetector() {
		updateSampleCounts();
	}

	/**
	 * detectFlags replaces the default 7, which enables the low, loud and noise checks.
	 */
	public QualityDetector(int detectFlags) {
		updateSampleCounts();
		mDetectFlags = detectFlags;

	}

	public QualityDetector(int detectFlags, double badQualityRatio) {
		updateSampleCounts();
		mDetectFlags = detectFlags;
		mBadQualityRatio = badQualityRatio;
	}

	public QualityDetector(int detectFlags, double badQualityRatio,
			int samplingPrecision) {
		updateSampleCounts();
		mDetectFlags = detectFlags;
		mBadQualityRatio = badQualityRatio;
		mSamplingPrecision = samplingPrecision;
	}

	public QualityDetector(int detectFlags, double badQualityRatio,
			int samplingPrecision, int samplingRate) {
		// The rate is set before updateSampleCounts so the frame sizes follow it; the other
		// constructors use 16000.
		mSamplingRate = samplingRate;
		updateSampleCounts();
		mDetectFlags = detectFlags;
		mBadQualityRatio = badQualityRatio;
		mSamplingPrecision = samplingPrecision;
	}

	/**
	 * Records the maximum and minimum sample of each frame. Because max starts at -1 and min at 0,
	 * max is never below -1 and min never above 0, so the product of the two is positive only for
	 * a frame whose samples are all negative.
	 */
	protected void calcEnvolopeData(List<Short> wavdata, List<Short> maxEvlop,
			List<Short> minEvlop) {
		maxEvlop.clear();
		minEvlop.clear();
		if (!wavdata.isEmpty()) {
			List<List<Short>> wavFram = new ArrayList<List<Short>>();
			framing(wavdata, wavFram);
			if (!wavFram.isEmpty()) {
				for (int i = 0; i < wavFram.size(); i++) {
					short min = 0;
					short max = -1;
					for (int j = 0; j < wavFram.get(i).size(); j++) {
						if (wavFram.get(i).get(j) > max) {
							max = wavFram.get(i).get(j);
						} else if (wavFram.get(i).get(j) < min) {
							min = wavFram.get(i).get(j);
						}
					}
					maxEvlop.add(max);
					minEvlop.add(min);
				}
			}
		}
	}

	/**
	 * res and segs are parallel by index. Returns ERROR if either is empty, OK if bad segments
	 * cover less than mBadQualityRatio (30% by default) of the first-start-to-last-end span, and otherwise the flag with the
	 * largest bad length.
	 */
	public int calcSamleResult(List<Integer> res, List<SpeechSeg> segs,
			List<SpeechSeg> goodSegs) {
		// goodSegs is cleared first, so it stays empty unless the result is OK.
		goodSegs.clear();
		int result = -1;
		if (!res.isEmpty() && !segs.isEmpty()) {

			List<SpeechSeg> goodList = new ArrayList<SpeechSeg>();
			int badLen = 0;
			int lowLen = 0;
			int loudLen = 0;
			int noiseLen = 0;
			int truncationLen = 0;
			int strangeLen = 0;

			for (int i = 0; i < segs.size(); i++) {
				int len = segs.get(i).GetLen();
				if (res.get(i) == SqResult.OK) {
					goodList.add(segs.get(i));
				} else {

					badLen += len;

					if ((res.get(i) & SqResult.SPEECH_LOW) != 0) {
						lowLen += len;
					}

					if ((res.get(i) & SqResult.SPEECH_LOUD) != 0) {
						loudLen += len;
					}

					if ((res.get(i) & SqResult.SPEECH_NOISE) != 0) {
						noiseLen += len;
					}

					if ((res.get(i) & SqResult.SPEECH_FAKE_TRUNCATION) != 0) {
						truncationLen += len;
					}

					if ((res.get(i) & SqResult.SPEECH_STRANGE) != 0) {
						strangeLen += len;
					}
				}
			}

			// Example: a span of 2000 samples with ratio 0.3 gives OK while the bad length is
			// below 600.
			if (badLen < (segs.get(segs.size() - 1).GetStart()
					+ segs.get(segs.size() - 1).GetLen() - segs.get(0)
					.GetStart()) * mBadQualityRatio) {

				for (int i = 0; i < goodList.size(); i++) {
					// Sample indexes are doubled into byte offsets within the 16-bit input array.
					goodSegs.add(new SpeechSeg(goodList.get(i).GetStart() * 2,
							goodList.get(i).GetLen() * 2));
				}

				result = SqResult.OK;

			} else {
				// lowLen is reused as the running maximum; strict comparisons mean a tie keeps the
				// earlier flag, in the order low, loud, noise, truncation, strange. Example: low
				// 100, loud 100, noise 150 gives SPEECH_NOISE.
				result = SqResult.SPEECH_LOW;

				if (loudLen > lowLen) {
					result = SqResult.SPEECH_LOUD;
					lowLen = loudLen;
				}

				if (noiseLen > lowLen) {
					result = SqResult.SPEECH_NOISE;
					lowLen = noiseLen;
				}

				if (truncationLen > lowLen) {
					result = SqResult.SPEECH_FAKE_TRUNCATION;
					lowLen = truncationLen;
				}

				if (strangeLen > lowLen) {
					result = SqResult.SPEECH_STRANGE;
				}

			}

		} else {
			result = SqResult.ERROR;
		}
		return result;
	}

	/**
	 * Returns the population standard deviation, the square root of the mean squared deviation,
	 * and 0 for an empty list. Example: [0, 10] has mean 5, variance 25, and result 5.
	 */
	public double calcVariance(List<Short> wavdata) {
		double res = 0;
		if (!wavdata.isEmpty()) {
			double mean = 0;
			for (int i = 0; i < wavdata.size(); i++) {
				mean += wavdata.get(i);
			}
			mean /= wavdata.size();

			for (int i = 0; i < wavdata.size(); i++) {
				res += Math.pow(wavdata.get(i) - mean, 2);
			}

			res /= (wavdata.size());
			res = Math.sqrt(res);
		}
		return res;
	}

	/**
	 * Called with the peak envelope. It slides a window of mFakeTruncationDurFrame peaks across
	 * it, and true means the steadiest window whose mean is above 5000 has a standard deviation
	 * below mFakeTruncationThreshold. Example: 12 peaks with a window of 9 give 4 windows. If no
	 * window passes isGreaterEnough, min_var stays Double.MAX_VALUE and the result is false.
	 */
	protected boolean checkFakeTruncationWavSeg(List<Short> segment) {
		boolean istruncation = false;

		if (!segment.isEmpty() && segment.size() >= mFakeTruncationDurFrame) {
			List<Double> var_set = new ArrayList<Double>();

			for (int i = mFakeTruncationDurFrame; i <= segment.size(); i++) {
				List<Short> segtmp = new ArrayList<Short>();
				for (int j = i - mFakeTruncationDurFrame; j < i; j++) {
					segtmp.add(segment.get(j));
				}
				if (isGreaterEnough(segtmp)) {
					var_set.add(calcVariance(segtmp));
				}
			}

			double min_var = Double.MAX_VALUE;
			if (!var_set.isEmpty()) {
				min_var = var_set.get(0);
				for (int i = 1; i < var_set.size(); i++) {
					if (var_set.get(i) < min_var) {
						min_var = var_set.get(i);
					}
				}
			}

			if (min_var < mFakeTruncationThreshold) {
				istruncation = true;
			}
		}

		return istruncation;
	}

	/**
	 * Counts consecutive frames whose max and min product is positive, resets the count on any
	 * other frame, and stops once mStrangeDurFrame (3 by default) frames in a row are found.
	 */
	protected boolean checkStrangeWavSeg(List<Short> maxEvlop,
			List<Short> minEvlop) {
		boolean isstange = false;
		if (!maxEvlop.isEmpty() && !minEvlop.isEmpty()) {
			int strangeCount = 0;
			for (int i = 0; i < maxEvlop.size(); i++) {
				// Two shorts multiply to at most 32768 * 32768 = 1073741824, which fits in an int.
				int mul = maxEvlop.get(i) * minEvlop.get(i);

				if (mul > 0) {
					strangeCount++;
					if (strangeCount >= mStrangeDurFrame) {
						isstange = true;
						break;
					}
				} else {
					strangeCount = 0;
				}
			}
		}

		return isstange;
	}

	public int detect(byte[] voice) {
		return detect(voice, new ArrayList<SpeechSeg>());
	}

	/**
	 * goodSegments gets the byte-offset spans of the OK segments, and only when the overall result
	 * is OK.
	 */
	public int detect(byte[] voice, List<SpeechSeg> goodSegments) {
		if (voice == null || mSamplingPrecision == 8) {
			return SqResult.INVALID_PARAMTER;
		}

		int result = SqResult.ERROR;

		{
			List<Short> voiceShort = new ArrayList<Short>();
			// little-endian 16-bit samples
			for (int i = 0; i < voice.length; i += 2) {
				voiceShort.add(
						(short) ((voice[i] & (short) 0xff) | (short) (voice[i + 1] << 8))
						);
			}

			EnergyVAD vad = new EnergyVAD(mSamplingRate);

			List<SpeechSeg> segs = new ArrayList<SpeechSeg>();

			vad.performVAD(voiceShort, segs);

			// With no segments, none of the per-segment checks run.
			if (segs.isEmpty()) {
				result = SqResult.SPEECH_SILENCE;
			} else {
				int tmpCount = 0;
				int tmpTotal = 0;

				// Each segment's word starts at OK, and each failed check ORs its flag into it.
				List<Integer> res = new ArrayList<Integer>();
				for (int i = 0; i < segs.size(); i++) {
					res.add(SqResult.OK);
				}

				// noise level before the first segment
				if ((mDetectFlags & 4) == 4) {
					// tmpTotal and tmpCount hold the noise before the current segment: the leading
					// gap here, then each previous segment's tail.
					for (int i = 0; i < segs.get(0).GetStart(); i++) {
						tmpTotal += Math.abs(voiceShort.get(i));
					}
					tmpCount = segs.get(0).GetStart();
				}

				for (int i = 0; i < segs.size(); i++) {
					long tmpEnergy = 0;
					short tmpAbs = 0;
					int loudCnt = 0;

					for (int j = segs.get(i).GetStart(); j < segs.get(i)
							.GetStart() + segs.get(i).GetLen(); j++) {
						tmpAbs = (short) Math.abs(voiceShort.get(j));
						tmpEnergy += tmpAbs;
						if (tmpAbs > mLoudEnergyThreshold) {
							loudCnt++;
						}
					}

					if ((mDetectFlags & 1) == 1) {
						// Example: a 320-sample segment with threshold 200 is low when its total
						// is below 64000.
						if (tmpEnergy < (segs.get(i).GetLen() * mLowAverageEnergyThreshold)) {
							res.set(i, res.get(i) | SqResult.SPEECH_LOW);
						}
					}

					if ((mDetectFlags & 2) == 2) {
						if (loudCnt > mLoudNumber) {
							res.set(i, res.get(i) | SqResult.SPEECH_LOUD);
						}
					}

					if ((mDetectFlags & 4) == 4) {
						int tailTotal = 0;
						int tailCount = 0;

						// The tail runs from the segment's end to the next segment's start, or to
						// the end of the audio for the last segment.
						for (int j = segs.get(i).GetStart()
								+ segs.get(i).GetLen(),
									 len = (i + 1 == segs.size()) ? voiceShort
											 .size() : segs.get(i + 1).GetStart(); j < len; j++) {
							tailTotal += Math.abs(voiceShort.get(j));
						}

						tailCount = (i + 1 == segs.size()) ? voiceShort.size()
								- (segs.get(i).GetStart() + segs.get(i).GetLen())
								: segs.get(i + 1).GetStart()
								- (segs.get(i).GetStart() + segs.get(i)
								.GetLen());

						// With both gaps empty there is no noise estimate. continue then skips the
						// envelope checks below for this segment as well.
						if (tailCount + tmpCount == 0) {
							tmpTotal = tailTotal;
							tmpCount = tailCount;
							continue;
						}

						// Noise level is the mean absolute value over the gaps before and after.
						// Example: both gaps hold 100 samples totalling 2000, so the level is 20.
						// A segment mean of 500 gives 20 * ln(24), about 63.6, which is not below
						// 20, so the segment is not noisy. A mean below about 3.72 times the level
						// is flagged.
						double tmpLevel = (double) (tmpTotal + tailTotal)
								/ (tailCount + tmpCount);

						double averageEnergy = (double) tmpEnergy / segs.get(i).GetLen();

						if (averageEnergy < tmpLevel || 20
								* Math.log((averageEnergy - tmpLevel) / tmpLevel) < mSignalNoiseRatio) {
							res.set(i, res.get(i) | SqResult.SPEECH_NOISE);
						}

						// This tail becomes the head gap for the next segment.
						tmpTotal = tailTotal;
						tmpCount = tailCount;
					}

					List<Short> segment = new ArrayList<Short>();

					for (int j = segs.get(i).GetStart(), len = segs.get(i)
							.GetStart() + segs.get(i).GetLen(); j < len; j++) {
						segment.add(voiceShort.get(j));
					}

					List<Short> maxEvlop = new ArrayList<Short>();
					List<Short> minEvlop = new ArrayList<Short>();

					// Envelopes are built only when the strange or truncation check is enabled.
					if (((mDetectFlags & 8) == 8)
							|| ((mDetectFlags & 16) == 16)) {
						calcEnvolopeData(segment, maxEvlop, minEvlop);
					}

					assert (maxEvlop.size() == minEvlop.size());
					if ((mDetectFlags & 8) == 8) {
						if (checkStrangeWavSeg(maxEvlop, minEvlop)) {
							res.set(i, res.get(i) | SqResult.SPEECH_STRANGE);
						}
					}

					if ((mDetectFlags & 16) == 16) {
						// The truncation test runs on the per-frame peaks, not on raw samples.
						if (checkFakeTruncationWavSeg(maxEvlop)) {
							res.set(i, res.get(i)
									| SqResult.SPEECH_FAKE_TRUNCATION);
						}
					}
				}

				result = calcSamleResult(res, segs, goodSegments);

			}
		}

		return result;
	}

	/**
	 * Produces frames of mSamplesNumPerFrame samples, each starting mSamplesNumPerShift after the
	 * last. Fewer samples than one frame give no frames.
	 */
	protected void framing(List<Short> data, List<List<Short>> wavFrames) {

		wavFrames.clear();
		if (data.size() >= mSamplesNumPerFrame) {

			// Example: 1000 samples with 320 and 160 give 680 / 160 + 1 = 5 frames, the last
			// covering 640 to 959, and the final 40 samples go unused.
			int frameNumber = (data.size() - mSamplesNumPerFrame)
					/ 
					(mSamplesNumPerShift) + 1;

			for (int i = 0; i < frameNumber; i++) {
				wavFrames.add(new ArrayList<Short>(mSamplesNumPerFrame));
			}

			int wavOffset = 0;
			for (int i = 0; i < wavFrames.size(); i++) {
				List<Short> tmplist = wavFrames.get(i);
				for (int j = 0; j < mSamplesNumPerFrame; j++) {

					tmplist.add(data.get(wavOffset + j));
				}
				wavOffset += mSamplesNumPerShift;
			}
		}
	}

	public double getBadQualityRatio() {
		return mBadQualityRatio;
	}

	public int getDetectFlags() {
		return mDetectFlags;
	}

	public int getFakeTruncationDurframe() {
		return mFakeTruncationDurFrame;
	}

	public double getFakeTruncationThreshold() {
		return mFakeTruncationThreshold;
	}

	public int getFrameShift() {
		return mFrameShift;
	}

	public int getFrameSize() {
		return mFrameSize;
	}

	public short getLoudEnergyThreshold() {
		return mLoudEnergyThreshold;
	}

	public int getLoudNumber() {
		return mLoudNumber;
	}

	public short getLowAverageEnergyThreshold() {
		return mLowAverageEnergyThreshold;
	}

	public int getSamlingRate() {
		return mSamplingRate;
	}

	public int getSamplingPrecision() {
		return mSamplingPrecision;
	}

	public double getSignalNoiseRatio() {
		return mSignalNoiseRatio;
	}

	public int getStrangeDurframe() {
		return mStrangeDurFrame;
	}

	/**
	 * Uses the signed mean, so it is applied to peak values; true when that mean exceeds 5000.
	 */
	public boolean isGreaterEnough(List<Short> segtmp) {
		boolean flags = false;
		if (!segtmp.isEmpty()) {
			double amean = 0;
			for (int i = 0; i < segtmp.size(); i++) {
				amean += segtmp.get(i);
			}
			amean /= segtmp.size();
			if (amean > 5000) {
				flags = true;
			}
		}
		return flags;
	}

	public void setBadQualityRatio(double mBadQualityRatio) {
		this.mBadQualityRatio = mBadQualityRatio;
	}

	public void setDetectFlags(int mDetectFlags) {
		this.mDetectFlags = mDetectFlags;
	}

	public void setFakeTruncationDurframe(int mFakeTruncationDurframe) {
		this.mFakeTruncationDurFrame = mFakeTruncationDurframe;
	}

	public void setFakeTruncationThreshold(double mFakeTruncationThreshold) {
		this.mFakeTruncationThreshold = mFakeTruncationThreshold;
	}

	/**
	 * The frame size is in milliseconds; the sample counts are recomputed at once.
	 */
	public void setFramSize(int framSize) {
		this.mFrameSize = framSize;
		updateSampleCounts();
	}

	public void setFrameShift(int frameShift) {
		this.mFrameShift = frameShift;
		updateSampleCounts();
	}

	public void setLoudEnergyThreshold(short mLoudEnergyThreshold) {
		this.mLoudEnergyThreshold = mLoudEnergyThreshold;
	}

	public void setLoudNumber(int mLoudNumber) {
		this.mLoudNumber = mLoudNumber;
	}

	public void setLowAverageEnergyThreshold(short avrerageEnergy) {
		this.mLowAverageEnergyThreshold = avrerageEnergy;
	}

	/**
	 * detect rejects only 8; other values are decoded as 16-bit.
	 */
	public void setSamplingPrecision(int mSamplingPrecision) {
		this.mSamplingPrecision = mSamplingPrecision;
	}

	public void setSamplingRate(int mSamplingRate) {
		this.mSamplingRate = mSamplingRate;
		updateSampleCounts();
	}

	/** The samples per frame and per shift follow the sampling rate and the frame lengths. */
	private void updateSampleCounts() {
		// The integer division comes first. Example: 16000 / 1000 * 20 = 320, and 22050 gives 22 *
		// 20 = 440.
		mSamplesNumPerFrame = mSamplingRate / 1000 * mFrameSize;
		mSamplesNumPerShift = mSamplingRate / 1000 * mFrameShift;
	}

	public void setSignalNoiseRatio(double mSignalNoiseRatio) {
		this.mSignalNoiseRatio = mSignalNoiseRatio;
	}

	public void setStrangeDurframe(int mStrangeDurframe) {
		this.mStrangeDurFrame = mStrangeDurframe;
	}
}

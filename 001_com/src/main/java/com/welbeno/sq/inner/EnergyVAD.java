/*
 * Finds speech segments in 16-bit audio by their energy. performVAD runs four steps in order:
 * zeroMean removes the mean, calcFrameEnergies takes the mean absolute amplitude of each
 * overlapping frame, calcWindowEnergies averages each frame with its neighbours, and extractActive
 * keeps runs of windows above a fraction of the average above-noise energy, dropping runs that are
 * too short. Frame and shift lengths are set in milliseconds and turned into sample counts by
 * updateSampleCounts, which the constructors and the rate, frame-size and frame-shift setters
 * call. Each step clears its output list before filling it.
 */
package com.welbeno.sq.inner;

import com.welbeno.sq.SpeechSeg;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 能量法VAD类
 */

public class EnergyVAD {
    // 默认的噪声平均能量
    protected static final double DEFAULT_NOISE_ENERGY = 200;
    // 默认的有声判定阈值
    protected static final double DEFAULT_ACTIVE_THRESHOLD = 0.25;
    // 默认的最小有声段长度
    protected static final int DEFAULT_MIN_ACTIVE_LEN = 100;
    // 默认帧宽长度，单位毫秒
    protected static final int DEFAULT_FRAME_SIZE = 20;
    // 默认的帧移长度，单位毫秒
    protected static final int DEFAULT_FRAME_SHIFT = 10;
    // 默认的窗口大小是帧数个数
    protected static final int DEFAULT_WINDOW_SIZE = 7;
    // 默认的窗口移位大小
    protected static final int DEFAULT_WINDOW_SHIFT = 1;


    // 音频采样频率，单位Hz
    protected int mSamplingRate = 16*1000;
    // 噪声平均能量
    protected double mNoiseEnergy = DEFAULT_NOISE_ENERGY;
    // 有声判定阈值
    protected double mActiveThreshold = DEFAULT_ACTIVE_THRESHOLD;
    // 最小有声段长
    protected int mMinActiveLen = DEFAULT_MIN_ACTIVE_LEN;
    // 帧宽长度，单位毫秒
    protected int mFrameSize = DEFAULT_FRAME_SIZE;
    // 帧移长度，单位毫秒
    protected int mFrameShift = DEFAULT_FRAME_SHIFT;
    // 窗口大小（若干帧平均的宽度）
    protected int mWindowSize = DEFAULT_WINDOW_SIZE;
    // 窗口移位大小
    protected int mWindowShift = DEFAULT_WINDOW_SHIFT;


    // 每帧采样点的个数
    private int mSamplesNumPerFrame;
    // 每移动一帧所移动的采样点个数
    private int mSamplesNumPerShift;
    // 最小有声段的采样点个数
    private int mMinActiveSamplesNum;


    /**
     * With the defaults (16000 Hz, 20 ms frames, 10 ms shift) a frame is 320 samples and the shift
     * is 160, so neighbouring frames overlap by half.
     */
    public EnergyVAD() {
        updateSampleCounts();
    }

    public EnergyVAD(int samplingRate) {
        mSamplingRate = samplingRate;
        updateSampleCounts();
    }
    public EnergyVAD(int samplingRate, double noiseEnergy) {
        mSamplingRate = samplingRate;
        updateSampleCounts();

        // Noise energy is read only by extractActive, so setting it after the sample counts are
        // computed changes nothing here.
        mNoiseEnergy = noiseEnergy;
    }
    public EnergyVAD(int samplingRate, double noiseEnergy, double activeThreshold) {
        mSamplingRate = samplingRate;
        updateSampleCounts();

        mNoiseEnergy = noiseEnergy;
        mActiveThreshold = activeThreshold;
    }
    public EnergyVAD(int samplingRate, double noiseEnergy, double activeThreshold, int minActiveLen) {
        mSamplingRate = samplingRate;
        updateSampleCounts();

        mNoiseEnergy = noiseEnergy;
        mActiveThreshold = activeThreshold;
        mMinActiveLen = minActiveLen;
    }


    // 计算帧平均能量
    protected boolean calcFrameEnergies(List<Double> zeroMeanSamples, List<Double> frameEnergies) {
        // Returns false and leaves frameEnergies empty when there are fewer samples than one
        // frame, or fewer frames than one window.
        boolean bRet = false;
        frameEnergies.clear();

        // 判断采样数据数量的合法性
        if( zeroMeanSamples.isEmpty() ||
                zeroMeanSamples.size() < mSamplesNumPerFrame ) {
            return bRet;
        }


        int samplesNum = zeroMeanSamples.size();
        // Frames are counted only where a whole frame fits, e.g. 16000 samples at 320 per frame
        // and 160 per shift give (16000-320)/160+1 = 99 frames.
        int frameNum = (samplesNum-mSamplesNumPerFrame)/mSamplesNumPerShift+1;
        // With fewer frames than mWindowSize no full window can be formed, so no energies are
        // produced.
        if( frameNum < mWindowSize ) {
            return bRet;
        }


        // 遍历分帧
        int currFrameIndex = 0;
        int currSampleIndex = 0;
        while( currFrameIndex < frameNum ) {
            double accuV = 0.0;
            currSampleIndex = currFrameIndex*mSamplesNumPerShift;
            int tmpEnd = currSampleIndex+mSamplesNumPerFrame;
            while( currSampleIndex < tmpEnd ) {
                accuV += Math.abs(zeroMeanSamples.get(currSampleIndex));
                ++currSampleIndex;
            }


            // Energy is the mean absolute value of the zero-mean samples, not a sum of squares.
            frameEnergies.add( (accuV/mSamplesNumPerFrame) );

            ++currFrameIndex;
        }

        bRet = true;
        return bRet;
    }

    // 计算窗平均能量
    protected boolean calcWindowEnergies(List<Double> frameEnergies, List<Double> windowEnergies) {
        windowEnergies.clear();

        // 参数判别
        if( frameEnergies.isEmpty() ) {
            return false;
        }

        int frameNum = frameEnergies.size();
        // With window size 7 and shift 1, tBound is 3: the first three and last three outputs use
        // clipped windows, and the rest use a centred window.
        int tBound = mWindowSize/(mWindowShift*2);

        // 前段
        for( int i=0; i<tBound && i<frameNum; ++i ) {
            double accuV = 0.0;
            int tmpCurrFrame = i*mWindowShift;
            int tmpBound = (mWindowSize/2)+tmpCurrFrame;
            for( int j=0; j<=tmpBound && j<frameNum; ++j ) {
                accuV += frameEnergies.get(j);
            }

            windowEnergies.add(accuV/mWindowSize);
        }
        // 中段
        for( int i=tBound; i < (frameNum-tBound) && i<frameNum; ++i ) {
            double accuV = 0.0;
            int tmpCurrFrame = i*mWindowShift;
            int tmpBegin = tmpCurrFrame-(mWindowSize/2);
            int tmpEnd = (mWindowSize/2)+tmpCurrFrame;
            for( int j=tmpBegin; j<=tmpEnd && j >= 0; ++j ) {
                accuV += frameEnergies.get(j);
            }

            windowEnergies.add(accuV/mWindowSize);
        }
        // 后段
        for( int i=frameNum-tBound; i<frameNum && i>=0; ++i ) {
            double accuV = 0.0;
            int tmpCurrFrame = i*mWindowShift;
            int tmpBegin = tmpCurrFrame-(mWindowSize/2);
            for( int j=tmpBegin; j<frameNum && j>=0; ++j ) {
                accuV += frameEnergies.get(j);
            }

            windowEnergies.add(accuV/mWindowSize);
        }

        return true;
    }

    // 从窗平均能量中提取出有声段
    protected boolean extractActive(List<Double> windowEnergies, List<SpeechSeg> speechSegList) {
        speechSegList.clear();

        // 参数判别
        if( windowEnergies.isEmpty() ) {
            return false;
        }

        // Only windows louder than mNoiseEnergy enter the average, so long silences do not pull
        // down the threshold; if none qualify the method returns false with an empty list.
        double accuV = 0.0;
        int nonZeroNum = 0;
        for( Double it : windowEnergies ) {
            if( it > mNoiseEnergy ) {
                accuV += it;
                ++nonZeroNum;
            }
        }

        if( nonZeroNum == 0 ) {
            return false;
        }


        double averageFrameV = accuV/nonZeroNum;
        // Minimum run length in samples, e.g. 16 samples per ms times 100 ms gives 1600.
        final int tMinActiveNum = (mSamplingRate/1000)*mMinActiveLen;
        // The threshold is relative, e.g. windows above noise averaging 1000 with threshold 0.25
        // mark as active anything above 250.
        final double tVTHR = averageFrameV*mActiveThreshold;
        // tBegin of -1 means no run is open; tEnd counts the windows in the current run.
        int tBegin = -1;
        int tEnd =  0;
        int currFrame = 0;
        int frameNum = windowEnergies.size();
        while( currFrame < frameNum ) {
            if( windowEnergies.get(currFrame) > tVTHR ) {
                if( tBegin == -1 ) {
                    tBegin = currFrame;
                    tEnd = 1;
                } else {
                    ++tEnd;
                }
            } else {
                if( tEnd > 0 ) {
                    // The run's span in samples is its window count times the shift plus one
                    // frame, e.g. 9 windows give 8*160+320 = 1600, which just meets the 100 ms
                    // minimum; the segment gets the start sample and this span.
                    int tmpEndFrame = (tEnd-1)*mSamplesNumPerShift+mSamplesNumPerFrame;
                    int tmpBeginFrame = tBegin*mSamplesNumPerShift;
                    if( tmpEndFrame >= tMinActiveNum )
                    speechSegList.add( new SpeechSeg(tmpBeginFrame, tmpEndFrame) );

                    tBegin = -1;
                    tEnd = 0;
                }
            }

            ++currFrame;
        }
        if( tEnd > 0 ) {// 考虑到音频的最后可能处于有声阶段
            final int tmpEndFrame = (tEnd-1)*mSamplesNumPerShift+mSamplesNumPerFrame;
            final int tmpBeginFrame = tBegin*mSamplesNumPerShift;
            if( tmpEndFrame > tMinActiveNum )
                speechSegList.add( new SpeechSeg(tmpBeginFrame, tmpEndFrame) );
        }

        return true;
    }

    public double getActiveThrehold() {
        return mActiveThreshold;
    }

    public int getFrameShift() {
        return mFrameShift;
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    public int getMinActiveLen() {
        return mMinActiveLen;
    }

    public double getNoiseEnergy() {
        return mNoiseEnergy;
    }

    public int getSamlingRate() {
        return mSamplingRate;
    }

    public int getWindowShift() {
        return mWindowShift;
    }

    public int getWindowSize() {
        return mWindowSize;
    }


    /**
     * The step results are not checked; if any step fails, its empty output makes the next one
     * fail too, and segList stays empty.
     */
    public void performVAD(List<Short> oldSamples, List<SpeechSeg> segList) {
        segList.clear();

        // step 0: remove the 0-Hz component.
        List<Double> zeroMeanSamples = new ArrayList<Double>();
        zeroMean(oldSamples, zeroMeanSamples);

        // step 1: compute the frame energies.
        List<Double> frameEnergies = new ArrayList<Double>();
        calcFrameEnergies(zeroMeanSamples, frameEnergies);


        // step 2: compute the window energies.
        List<Double> winEnergies = new ArrayList<Double>();
        calcWindowEnergies(frameEnergies, winEnergies);

        // step 3: extract the active (speech) seg from the audio.
        extractActive(winEnergies, segList);

    }

    public void setActiveThreshold(double activeThreshold) {
        mActiveThreshold = activeThreshold;
    }

    /**
     * Changing the frame size, the frame shift or the sampling rate recomputes the per-frame and
     * per-shift sample counts.
     */
    public void setFramSize(int framSize) {
        mFrameSize = framSize;
        updateSampleCounts();
    }

    public void setFrameShift(int frameShift) {
        mFrameShift = frameShift;
        updateSampleCounts();
    }

    /**
     * extractActive reads mMinActiveLen on each call, so the new length applies to the next
     * performVAD.
     */
    public void setMinActiveLen(int minActiveLen) {
        mMinActiveLen = minActiveLen;
    }

    public void setNoiseEnergy(double noiseEnergy) {
        mNoiseEnergy = noiseEnergy;
    }

    public void setSamplingRate(int samplingRate) {
        mSamplingRate = samplingRate;
        updateSampleCounts();
    }

    /** The sample counts follow the sampling rate and the frame, shift and minimum lengths. */
    private void updateSampleCounts() {
        // The rate is divided by 1000 first, so 22050 Hz counts as 22 samples per ms, and a 20 ms
        // frame becomes 440 samples, not 441.
        mSamplesNumPerFrame = (mSamplingRate/1000)*mFrameSize;
        mSamplesNumPerShift = (mSamplingRate/1000)*mFrameShift;
        mMinActiveSamplesNum = (mSamplingRate/1000)*mMinActiveLen;
    }

    public void setWindowShift(int windowShift) {
        mWindowShift = windowShift;
    }

    /**
     * The window size also sets the smallest number of frames calcFrameEnergies will accept.
     */
    public void setWindowSize(int windowSize) {
        mWindowSize = windowSize;
    }

    // 去零频
    protected boolean zeroMean(List<Short> oldSamples, List<Double> zeroMeanSamples) {
        zeroMeanSamples.clear();

        // 判断参数是否合法
        if( oldSamples.isEmpty() ) {
            return false;
        }

        // The mean is taken over all samples and subtracted from each, e.g. 10, 20, 30 become -10,
        // 0, 10.
        double accuV = 0.0;
        for( Short it : oldSamples ) {
            accuV += it;
        }

        accuV = accuV/oldSamples.size();
        for( Short it : oldSamples ) {
            zeroMeanSamples.add( (it-accuV));
        }


        return true;
    }

}

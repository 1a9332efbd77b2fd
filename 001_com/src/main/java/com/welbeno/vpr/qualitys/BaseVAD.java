package com.welbeno.vpr.qualitys;

/**
 * Settings of the energy VAD, for 16 kHz speech: 25 ms frames every 10 ms, energies smoothed over
 * 10 frames, frames below noiseEnergy ignored when averaging, speech above activeThreshold times the
 * average, segments of at least minActiveLen frames.
 */
public class BaseVAD {
    protected static int samplingRate = 16000;
    protected static int samplesNumPerFrame = 400;
    protected static int samplesNumPerShift = 160;
    protected static int windowSize = 10;
    protected static int windowShift = 1;
    protected static double noiseEnergy = 30;
    protected static double activeThreshold = 0.25;
    protected static int minActiveLen = 10;
}

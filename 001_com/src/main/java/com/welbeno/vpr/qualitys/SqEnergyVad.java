/*
 * Finds active speech in 16-bit audio by energy thresholding. performVAD removes the mean,
 * averages absolute amplitude per overlapping frame, smooths those values over a window of frames,
 * and reports runs above an adaptive threshold as SpeechSeg start and length in samples. Frame,
 * shift, window and threshold settings are inherited BaseVAD statics.
 */
package com.welbeno.vpr.qualitys;

import com.welbeno.vpr.entity.SpeechSeg;

import java.util.Vector;

public class SqEnergyVad extends BaseVAD {
    public static double[] calcFrameEnergies(double[] data) {
        // Counts only frames that fit wholly: 1000 samples, 400-sample frames and a 160 shift give
        // 600/160+1 = 4 frames starting at 0, 160, 320 and 480. Each value is the mean absolute
        // sample of its frame.
        int cnt = (data.length - samplesNumPerFrame) / samplesNumPerShift + 1;
        int i, j;
        int start;
        int end;
        double[] energies = new double[cnt];
        for (i = 0, j = 0; i != energies.length; ++i, ++j) {
            start = j * samplesNumPerShift;
            end = start + samplesNumPerFrame;
            energies[i] = 0;
            while (start < end) {
                energies[i] += Math.abs(data[start++]);
            }
            energies[i] /= samplesNumPerFrame;
        }
        return energies;
    }

    public static double[] calcWindowEnergies(double[] data) {
        int i, j;
        int start, end;
        int n = data.length;
        // Output keeps one value per input. The edgeWindowSize entries at each end use windows cut
        // off at the array bounds yet still divide by windowSize, so they read lower.
        int edgeWindowSize = windowSize / 2 / windowShift;
        double[] energies = new double[n];
        for (i = 0; i < edgeWindowSize && i < n; ++i) {
            start = i * windowShift;
            energies[i] = 0;
            for (j = 0; j <= windowSize / 2 + start && j < n; ++j)
                energies[i] += data[j];
            energies[i] /= windowSize;
        }
        for (i = edgeWindowSize; i < n - edgeWindowSize; ++i) {
            // With windowSize 10 and windowShift 1, entry 7 sums inputs 2 to 12 inclusive, 11
            // values, and divides by 10.
            start = i * windowShift - windowSize / 2;
            end = i * windowShift + windowSize / 2;
            energies[i] = 0;
            while (start <= end) {
                energies[i] += data[start++];
            }
            energies[i] /= windowSize;
        }
        // Starting at the larger bound keeps the tail loop from overwriting head entries when the
        // input is shorter than two edge widths.
        for (i = Math.max(n - edgeWindowSize, edgeWindowSize); i < n; ++i) {
            start = i * windowShift - windowSize / 2;
            energies[i] = 0;
            for (j = start; j < n; ++j)
                energies[i] += data[j];
            energies[i] /= windowSize;
        }
        return energies;
    }

    public static Vector<SpeechSeg> extractActive(double[] data) {
        int i;
        int index = 0;
        int length = 0;
        double threshold;
        Vector<SpeechSeg> segs = new Vector<SpeechSeg>();
        double energy = 0;
        int cnt = 0;
        for (i = 0; i != data.length; ++i) {
            // The threshold base is the mean of values above noiseEnergy only. If none exceed it,
            // 0/0 yields NaN, no comparison below succeeds, and no segment is returned.
            if (data[i] > noiseEnergy) {
                energy += data[i];
                ++cnt;
            } // end-if
        } // end-for
        int minFrameCnt = minActiveLen;
        int ms = samplingRate / 1000;
        energy /= cnt;
        threshold = energy * activeThreshold;
        length = 0;
        index = -1;
        for (i = 0; i < data.length; ++i) {
            if (data[i] > threshold) {
                if (-1 == index) {
                    ++length;
                    index = i;
                } else {
                    ++length;
                }
            } else {
                if (length > 0) {
                    --length;
                    // A run of k frames spans (k-1) shifts plus one frame: 3 frames starting at
                    // frame 5, with shift 160 and frame 400, give offset 800 and length 720.
                    int len = length * samplesNumPerShift + samplesNumPerFrame;
                    int offset = index * samplesNumPerShift;
                    SpeechSeg seg = new SpeechSeg();
                    seg.setStart(offset);
                    seg.setLen(len);
                    segs.add(seg);
                    length = 0;
                    index = -1;
                } // end-if
            } // end-else
        } // end-for
        // Closes a run that lasts to the final value.
        if (length > 0) {
            --length;
            int len = length * samplesNumPerShift + samplesNumPerFrame;
            int offset = index * samplesNumPerShift;
            SpeechSeg seg = new SpeechSeg();
            seg.setStart(offset);
            seg.setLen(len);
            segs.add(seg);
            length = 0;
            index = -1;
        } // end-if
        return segs;
    }

    public static double[] zeroMean(short[] data) {
        int i, j;
        double mean = 0, fval;
        double[] output;
        for (i = 0; i < data.length; ++i) {
            mean += data[i];
        }
        mean /= data.length;
        output = new double[data.length];
        for (i = 0, j = 0; i < data.length; ++i, ++j) {
            fval = data[i] - mean;
            output[j] = fval;
        }
        return output;
    }

    public static Vector<SpeechSeg> performVAD(short[] data) {
        Vector<SpeechSeg> segs = new Vector<SpeechSeg>();
        double[] ts;
        double[] fe;
        double[] we;
        // Order matters: each step reads the previous step's output.
        ts = zeroMean(data);
        fe = calcFrameEnergies(ts);
        we = calcWindowEnergies(fe);
        segs = extractActive(we);
        return segs;
    } // end-VAD
}

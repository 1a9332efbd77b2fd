// Stand-in for the vendor native anti-howling / noise-suppression engine WebRtc.antihowling (JNI library,
// not served by any registry). The engine is not part of this build: audio passes through unchanged and
// the voice check is energy based.
package WebRtc;

public class antihowling {
    private boolean mInited;

    public void loadLibrary() {
    }

    public int antihowling_init(int mode, int level, int arg2, int arg3) {
        mInited = true;
        return 0;
    }

    public int antihowling_uinit() {
        mInited = false;
        return 0;
    }

    public int antihowling_process(short[] input, short[] output, int delay, int length, int skipPort, int totalBufferDelay) {
        return copy(input, output, length);
    }

    public int RxNsVadForPTT_process100msWithDelay40ms(short[] input, short[] output, int value) {
        return copy(input, output, input.length);
    }

    public int suppressnoise_process(short[] input, short[] output) {
        return copy(input, output, input.length);
    }

    public void RestartResetRxAntihowling(int lastSequ) {
    }

    public void FinishResetRxAntihowling() {
    }

    /** 1 when the frame holds voice, 0 when it is silence. */
    public int rxendvadForUsualTelphone_process(short[] input) {
        long sum = 0;
        for (short s : input) {
            sum += Math.abs(s);
        }
        return input.length > 0 && sum / input.length > 500 ? 1 : 0;
    }

    private int copy(short[] input, short[] output, int length) {
        if (!mInited) {
            return -1;
        }
        int n = Math.min(length, Math.min(input.length, output.length));
        System.arraycopy(input, 0, output, 0, n);
        return 0;
    }
}

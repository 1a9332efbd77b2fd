package WebRtc;

/**
 * Stands in for the JNI class of the anti-howling engine (library "antihowling"; its C replacement is
 * stubs/native/antihowling). One engine per process: echo and howling suppression on the microphone,
 * noise suppression and voice detection on PTT audio.
 */
public class antihowling {

    public void loadLibrary() {
        System.loadLibrary("antihowling");
    }

    public native int antihowling_init(int howlLevel, int nsLevel, int reserved1, int reserved2);

    public native int antihowling_uinit();

    public native int antihowling_process(short[] ref, short[] mic, int frameMs, int refDelayMs, int skip, int seq);

    public native int RxNsVadForPTT_process100msWithDelay40ms(short[] in, short[] out, int value);

    public native int suppressnoise_process(short[] in, short[] out);

    public native void RestartResetRxAntihowling(int lastSeq);

    public native void FinishResetRxAntihowling();

    public native int rxendvadForUsualTelphone_process(short[] in);
}

/*
 * Stands in for the anti-howling engine's native library (JNI class WebRtc.antihowling) used on
 * PTT audio (16-bit mono; the sample rate follows from the frame length and its duration in ms).
 * Simple real DSP, one engine per process:
 *  - antihowling_process(ref, mic, frameMs, refDelayMs, skip, seq): removes the loudspeaker signal
 *    (ref, the received net audio) from the microphone frame with an NLMS echo canceller, the reference
 *    taken refDelayMs back; then detects howling (a loud, nearly pure tone held for 3 frames, seen as a
 *    normalised autocorrelation peak above 0.97) and ramps the mic gain down until it has been clear for
 *    10 frames. The mic array is processed in place. Returns 1 while howling is suppressed, 0 otherwise,
 *    -1 when not initialised. skip != 0 (no net audio in this frame) leaves the canceller untouched.
 *  - suppressnoise_process: frame noise suppression against a tracked noise floor; returns 1 for voice.
 *  - RxNsVadForPTT_process100msWithDelay40ms: 100 ms of received audio, delayed by 40 ms and noise
 *    suppressed with level value (0 = the init level); returns 1 when any 10 ms part holds voice.
 *  - rxendvadForUsualTelphone_process: energy voice detection on a frame (1 voice, 0 silence).
 * antihowling_init(howlLevel, nsLevel, -, -): howling suppression depth 6 dB per level, noise level 0..4.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define TAPS 128
#define REFLEN 16384
#define RXMAX 3200

typedef struct { float noise; } ns_t;

static struct {
    int inited, howl_level, ns_level;
    float w[TAPS], ref[REFLEN];
    int refpos;
    int howl_frames, clear_frames, suppress;
    float gain;
    ns_t tx, rx, vad;
    short rxring[RXMAX];
    int rxpos, rxdelay;
} S;

static void reset_tx(void) {
    memset(S.w, 0, sizeof S.w);
    memset(S.ref, 0, sizeof S.ref);
    S.refpos = 0; S.howl_frames = 0; S.clear_frames = 0; S.suppress = 0; S.gain = 1.f;
}

static void reset_rx(void) {
    memset(S.rxring, 0, sizeof S.rxring);
    S.rxpos = 0; S.rxdelay = 0; S.rx.noise = 100.f;
}

static float rms(const short *x, int n) {
    double e = 0;
    int i;
    for (i = 0; i < n; i++) e += (double)x[i] * x[i];
    return n ? (float)sqrt(e / n) : 0.f;
}

/* Minimum-following noise floor: falls fast, rises slowly. */
static float track(ns_t *s, float r) {
    if (r < s->noise) s->noise = 0.8f * s->noise + 0.2f * r;
    else s->noise *= 1.01f;
    if (s->noise < 1.f) s->noise = 1.f;
    return s->noise;
}

/* Scales the frame by a Wiener-like gain; returns 1 when the frame stands well above the noise. */
static int denoise(ns_t *s, const short *in, short *out, int n, int level) {
    float r = rms(in, n), nz = track(s, r), g = 1.f;
    int i;
    if (level > 0 && r > 0.f) {
        g = 1.f - level * nz * nz / (r * r);
        if (g < 0.1f) g = 0.1f;
    }
    for (i = 0; i < n; i++) out[i] = (short)(in[i] * g);
    return r > 3.f * nz && r > 100.f;
}

/* Highest normalised autocorrelation over lags of 2..40 samples (tones of rate/40 .. rate/2). */
static float tonality(const float *x, int n) {
    float best = 0.f;
    int lag, i;
    for (lag = 2; lag <= 40 && lag < n / 2; lag++) {
        double c = 0, e1 = 0, e2 = 0;
        for (i = 0; i + lag < n; i++) { c += x[i] * x[i + lag]; e1 += x[i] * x[i]; e2 += x[i + lag] * x[i + lag]; }
        if (e1 > 0 && e2 > 0 && c / sqrt(e1 * e2) > best) best = (float)(c / sqrt(e1 * e2));
    }
    return best;
}

JNIEXPORT jint JNICALL Java_WebRtc_antihowling_antihowling_1init(JNIEnv *env, jobject thiz, jint howl, jint ns, jint a, jint b) {
    S.howl_level = howl < 0 ? 0 : howl;
    S.ns_level = ns < 0 ? 0 : ns > 4 ? 4 : ns;
    reset_tx(); reset_rx();
    S.tx.noise = S.vad.noise = 100.f;
    S.inited = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_WebRtc_antihowling_antihowling_1uinit(JNIEnv *env, jobject thiz) {
    S.inited = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_WebRtc_antihowling_antihowling_1process(JNIEnv *env, jobject thiz, jshortArray refA, jshortArray micA,
        jint frameMs, jint refDelayMs, jint skip, jint seq) {
    if (!S.inited || !refA || !micA) return -1;
    int n = (*env)->GetArrayLength(env, micA), i, k;
    if ((*env)->GetArrayLength(env, refA) < n) n = (*env)->GetArrayLength(env, refA);
    if (n <= 0 || n > 4096) return -1;
    jshort *ref = (*env)->GetShortArrayElements(env, refA, NULL), *mic = (*env)->GetShortArrayElements(env, micA, NULL);
    int delay = refDelayMs * (frameMs > 0 ? n / frameMs : 8);
    if (delay < 0) delay = 0;
    if (delay > REFLEN - TAPS - n) delay = REFLEN - TAPS - n;
    int start = S.refpos;
    for (i = 0; i < n; i++) S.ref[(S.refpos + i) % REFLEN] = ref[i];
    S.refpos = (S.refpos + n) % REFLEN;
    float e[4096];
    for (i = 0; i < n; i++) {
        int t = start + i - delay + REFLEN;
        double y = 0, p = 1e3;
        for (k = 0; k < TAPS; k++) { float x = S.ref[(t - k) % REFLEN]; y += S.w[k] * x; p += x * x; }
        e[i] = mic[i] - (float)y;
        if (!skip) {
            float mu = 0.5f * e[i] / (float)p;
            for (k = 0; k < TAPS; k++) S.w[k] += mu * S.ref[(t - k) % REFLEN];
        }
    }
    double en = 0;
    for (i = 0; i < n; i++) en += e[i] * e[i];
    if (en / n > 500.0 * 500.0 && tonality(e, n) > 0.97f) { S.howl_frames++; S.clear_frames = 0; }
    else { S.howl_frames = 0; S.clear_frames++; }
    if (S.howl_frames >= 3) S.suppress = 1;
    else if (S.clear_frames >= 10) S.suppress = 0;
    float target = S.suppress ? powf(10.f, -6.f * (S.howl_level ? S.howl_level : 1) / 20.f) : 1.f;
    for (i = 0; i < n; i++) {
        S.gain += (target - S.gain) * 0.02f;
        float v = e[i] * S.gain;
        mic[i] = (short)(v > 32767 ? 32767 : v < -32768 ? -32768 : v);
    }
    (*env)->ReleaseShortArrayElements(env, refA, ref, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, micA, mic, 0);
    return S.suppress;
}

JNIEXPORT jint JNICALL Java_WebRtc_antihowling_suppressnoise_1process(JNIEnv *env, jobject thiz, jshortArray inA, jshortArray outA) {
    if (!inA || !outA) return -1;
    int n = (*env)->GetArrayLength(env, inA);
    if ((*env)->GetArrayLength(env, outA) < n) n = (*env)->GetArrayLength(env, outA);
    jshort *in = (*env)->GetShortArrayElements(env, inA, NULL), *out = (*env)->GetShortArrayElements(env, outA, NULL);
    int voice = denoise(&S.tx, in, out, n, S.ns_level);
    (*env)->ReleaseShortArrayElements(env, inA, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, outA, out, 0);
    return voice;
}

JNIEXPORT jint JNICALL Java_WebRtc_antihowling_RxNsVadForPTT_1process100msWithDelay40ms(JNIEnv *env, jobject thiz,
        jshortArray inA, jshortArray outA, jint value) {
    if (!inA || !outA) return -1;
    int n = (*env)->GetArrayLength(env, inA), i, voice = 0;
    if ((*env)->GetArrayLength(env, outA) < n) n = (*env)->GetArrayLength(env, outA);
    jshort *in = (*env)->GetShortArrayElements(env, inA, NULL), *out = (*env)->GetShortArrayElements(env, outA, NULL);
    int delay = n * 2 / 5 < RXMAX ? n * 2 / 5 : RXMAX, part = n / 10 > 0 ? n / 10 : 1;
    if (delay != S.rxdelay) { reset_rx(); S.rxdelay = delay; }
    for (i = 0; i < n; i++) {
        if (delay == 0) { out[i] = in[i]; continue; }
        out[i] = S.rxring[S.rxpos];
        S.rxring[S.rxpos] = in[i];
        S.rxpos = (S.rxpos + 1) % delay;
    }
    for (i = 0; i < n; i += part) {
        int len = n - i < part ? n - i : part;
        voice |= denoise(&S.rx, out + i, out + i, len, value > 0 ? value : S.ns_level);
    }
    (*env)->ReleaseShortArrayElements(env, inA, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, outA, out, 0);
    return voice;
}

JNIEXPORT void JNICALL Java_WebRtc_antihowling_RestartResetRxAntihowling(JNIEnv *env, jobject thiz, jint lastSeq) {
    reset_rx();
}

JNIEXPORT void JNICALL Java_WebRtc_antihowling_FinishResetRxAntihowling(JNIEnv *env, jobject thiz) {
    reset_tx();
}

JNIEXPORT jint JNICALL Java_WebRtc_antihowling_rxendvadForUsualTelphone_1process(JNIEnv *env, jobject thiz, jshortArray inA) {
    if (!inA) return 0;
    int n = (*env)->GetArrayLength(env, inA);
    jshort *in = (*env)->GetShortArrayElements(env, inA, NULL);
    float r = rms(in, n), nz = track(&S.vad, r);
    (*env)->ReleaseShortArrayElements(env, inA, in, JNI_ABORT);
    return r > 3.f * nz && r > 100.f;
}

/*
 * Stands in for libhuffman.so, the voice-print SDK's speech compressor (com.welbeno.huffman.vpr.ModelVoiceUtils).
 * Real canonical Huffman coding of 16-bit PCM with a fixed code book:
 *  - code book file: "HCB1", uint16 LE symbol count (512), then one code length (bits, 0 = unused) per symbol;
 *  - each sample is coded as the difference d to the previous one (the first to 0): symbol d + 255 when
 *    -255 <= d <= 255, otherwise escape symbol 511 followed by d + 65535 in 17 bits;
 *  - output: uint32 LE sample count, then the codes, most significant bit first, zero padded.
 * ModelTrain result: 0 ok, -1 no code book loaded, -2 empty input, -3 out of memory.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NSYM 512
#define ESC 511

static uint8_t g_len[NSYM];
static uint32_t g_code[NSYM];
static int g_loaded;

/* Assigns canonical codes from the lengths: shorter codes first, equal lengths in symbol order. */
static int build_codes(void) {
    uint32_t code = 0;
    int len, s, any = 0;
    for (len = 1; len <= 32; len++) {
        for (s = 0; s < NSYM; s++)
            if (g_len[s] == len) { g_code[s] = code++; any = 1; }
        if (len < 32 && code > (1u << len)) return -1;
        code <<= 1;
    }
    return any && g_len[ESC] ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_welbeno_huffman_vpr_ModelVoiceUtils_initCodeBook(JNIEnv *env, jclass k, jstring dir, jstring rel) {
    g_loaded = 0;
    if (!dir || !rel) return;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL), *r = (*env)->GetStringUTFChars(env, rel, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s%s", d, r);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    (*env)->ReleaseStringUTFChars(env, rel, r);
    FILE *f = fopen(path, "rb");
    if (!f) return;
    uint8_t hdr[6];
    if (fread(hdr, 1, 6, f) == 6 && !memcmp(hdr, "HCB1", 4) && (hdr[4] | hdr[5] << 8) == NSYM
            && fread(g_len, 1, NSYM, f) == NSYM && !build_codes())
        g_loaded = 1;
    fclose(f);
}

typedef struct { uint8_t *p; size_t n, cap; uint64_t acc; int bits; } bitw_t;

static int put_bits(bitw_t *w, uint32_t v, int n) {
    w->acc = w->acc << n | (v & ((n == 32) ? 0xffffffffu : ((1u << n) - 1)));
    w->bits += n;
    while (w->bits >= 8) {
        if (w->n == w->cap) {
            uint8_t *q = realloc(w->p, w->cap * 2);
            if (!q) return -1;
            w->p = q; w->cap *= 2;
        }
        w->bits -= 8;
        w->p[w->n++] = (uint8_t)(w->acc >> w->bits);
    }
    return 0;
}

static void set_result(JNIEnv *env, jobject out, int result, jbyteArray data) {
    jclass c = (*env)->GetObjectClass(env, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, c, "setResult", "(I)V"), result);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, c, "setModelVoice", "([B)V"), data);
}

JNIEXPORT jboolean JNICALL Java_com_welbeno_huffman_vpr_ModelVoiceUtils_compress(JNIEnv *env, jclass k, jshortArray pcm, jobject out) {
    if (!out) return JNI_FALSE;
    if (!g_loaded) { set_result(env, out, -1, NULL); return JNI_FALSE; }
    jsize n = pcm ? (*env)->GetArrayLength(env, pcm) : 0;
    if (n == 0) { set_result(env, out, -2, NULL); return JNI_FALSE; }
    bitw_t w = {malloc(n + 16), 4, n + 16, 0, 0};
    if (!w.p) { set_result(env, out, -3, NULL); return JNI_FALSE; }
    w.p[0] = n & 0xff; w.p[1] = n >> 8 & 0xff; w.p[2] = n >> 16 & 0xff; w.p[3] = (uint32_t)n >> 24;
    jshort *s = (*env)->GetShortArrayElements(env, pcm, NULL);
    int i, err = 0, prev = 0;
    for (i = 0; i < n && !err; i++) {
        int d = s[i] - prev;
        prev = s[i];
        if (d >= -255 && d <= 255) err = put_bits(&w, g_code[d + 255], g_len[d + 255]);
        else err = put_bits(&w, g_code[ESC], g_len[ESC]) || put_bits(&w, (uint32_t)(d + 65535), 17);
    }
    if (!err && w.bits) err = put_bits(&w, 0, 8 - w.bits);
    (*env)->ReleaseShortArrayElements(env, pcm, s, JNI_ABORT);
    if (err) { free(w.p); set_result(env, out, -3, NULL); return JNI_FALSE; }
    jbyteArray a = (*env)->NewByteArray(env, (jsize)w.n);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize)w.n, (jbyte *)w.p);
    free(w.p);
    set_result(env, out, 0, a);
    return JNI_TRUE;
}

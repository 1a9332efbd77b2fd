/*
 * Stands in for libMultiStreamSDK.so, the native half of the multi-stream camera SDK
 * (com.raltebex.multistream.sdk). The frame work is real: rotate/grey (MediaSourceVideoCamera),
 * scale/convert (MediaSourceVideoScaled) and drawing frames into a Surface (MediaSourceListenerPreview).
 * The USB (UVC) camera and ALSA capture are stand-ins for the device: they deliver a moving test
 * pattern (NV21) and a 440 Hz tone (16-bit mono PCM) through IFrameCallback.onFrame.
 * Frame formats are the SDK's: 1 YV12, 2 NV21, 3 H.264, 4 YUYV, 5 MJPEG.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/sysmacros.h>
#include <time.h>

static JavaVM *g_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* ---------- 4:2:0 frame access ---------- */

typedef struct { uint8_t *y, *u, *v; int ys, cs, cstep; } yuv_t;

/* Views a w x h frame of format fmt (1 YV12, 2 NV21) stored at p. */
static int yuv_view(int fmt, uint8_t *p, int w, int h, yuv_t *o) {
    int ysz = w * h, csz = (w / 2) * (h / 2);
    o->y = p; o->ys = w;
    if (fmt == 1) { o->v = p + ysz; o->u = p + ysz + csz; o->cs = w / 2; o->cstep = 1; return 0; }
    if (fmt == 2) { o->v = p + ysz; o->u = p + ysz + 1; o->cs = w; o->cstep = 2; return 0; }
    return -1;
}
#define YP(f, x, yy) ((f)->y[(yy) * (f)->ys + (x)])
#define UP(f, x, yy) ((f)->u[(yy) * (f)->cs + (x) * (f)->cstep])
#define VP(f, x, yy) ((f)->v[(yy) * (f)->cs + (x) * (f)->cstep])

/* Bytes of a ByteBuffer, direct or heap. *arr is set when the bytes must be released. */
static uint8_t *buf_bytes(JNIEnv *env, jobject buf, jbyteArray *arr, jlong *cap) {
    uint8_t *p = (*env)->GetDirectBufferAddress(env, buf);
    *arr = NULL;
    if (p) { *cap = (*env)->GetDirectBufferCapacity(env, buf); return p; }
    jclass bc = (*env)->GetObjectClass(env, buf);
    jmethodID has = (*env)->GetMethodID(env, bc, "hasArray", "()Z");
    if (!(*env)->CallBooleanMethod(env, buf, has)) return NULL;
    jint off = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, bc, "arrayOffset", "()I"));
    *arr = (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, bc, "array", "()[B"));
    *cap = (*env)->GetArrayLength(env, *arr) - off;
    return (uint8_t *)(*env)->GetByteArrayElements(env, *arr, NULL) + off;
}

static void buf_release(JNIEnv *env, jobject buf, jbyteArray arr, uint8_t *p) {
    if (!arr) return;
    jclass bc = (*env)->GetObjectClass(env, buf);
    jint off = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, bc, "arrayOffset", "()I"));
    (*env)->ReleaseByteArrayElements(env, arr, (jbyte *)(p - off), 0);
}

/* ---------- MediaSourceVideoCamera: rotate and grey ---------- */

/* Source pixel of output (x, y) when an iw x ih picture is turned clockwise by rot degrees. */
static void rot_src(int rot, int x, int y, int iw, int ih, int *sx, int *sy) {
    switch (rot) {
    case 90:  *sx = y;          *sy = ih - 1 - x; break;
    case 180: *sx = iw - 1 - x; *sy = ih - 1 - y; break;
    case 270: *sx = iw - 1 - y; *sy = x;          break;
    default:  *sx = x;          *sy = y;
    }
}

JNIEXPORT jlong JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCamera_nativeCreate(JNIEnv *env, jobject thiz) {
    return (jlong)(intptr_t)calloc(1, 1);
}

JNIEXPORT void JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCamera_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    free((void *)(intptr_t)ptr);
}

/* w x h is the output size; the input is h x w for 90 and 270. Returns 0, or -1 on bad arguments. */
JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCamera_nativeRotateAndGrey(JNIEnv *env, jobject thiz,
        jlong ptr, jint fmt, jint w, jint h, jint rot, jobject in, jobject out, jboolean grey) {
    if (!ptr || w <= 0 || h <= 0 || (w | h) & 1 || (rot != 0 && rot != 90 && rot != 180 && rot != 270)) return -1;
    int iw = (rot == 90 || rot == 270) ? h : w, ih = (rot == 90 || rot == 270) ? w : h;
    jbyteArray ia, oa; jlong icap, ocap;
    uint8_t *ip = buf_bytes(env, in, &ia, &icap), *op = buf_bytes(env, out, &oa, &ocap);
    int ret = -1, x, y, sx, sy;
    yuv_t s, d;
    if (ip && op && icap >= (jlong)w * h * 3 / 2 && ocap >= (jlong)w * h * 3 / 2
            && !yuv_view(fmt, ip, iw, ih, &s) && !yuv_view(fmt, op, w, h, &d)) {
        for (y = 0; y < h; y++)
            for (x = 0; x < w; x++) { rot_src(rot, x, y, iw, ih, &sx, &sy); YP(&d, x, y) = YP(&s, sx, sy); }
        for (y = 0; y < h / 2; y++)
            for (x = 0; x < w / 2; x++) {
                rot_src(rot, x, y, iw / 2, ih / 2, &sx, &sy);
                UP(&d, x, y) = grey ? 128 : UP(&s, sx, sy);
                VP(&d, x, y) = grey ? 128 : VP(&s, sx, sy);
            }
        ret = 0;
    }
    if (ip) buf_release(env, in, ia, ip);
    if (op) buf_release(env, out, oa, op);
    return ret;
}

/* ---------- MediaSourceVideoScaled: scale and convert ---------- */

/* Luma and chroma sample at source luma position (x, y) for formats 1, 2 and 4 (YUYV). */
static void src_px(int fmt, uint8_t *p, int w, int h, int x, int y, uint8_t *Y, uint8_t *U, uint8_t *V) {
    if (fmt == 4) {
        uint8_t *q = p + (y * w + (x & ~1)) * 2;
        *Y = q[(x & 1) * 2]; *U = q[1]; *V = q[3];
        return;
    }
    yuv_t s;
    yuv_view(fmt, p, w, h, &s);
    *Y = YP(&s, x, y); *U = UP(&s, x / 2, y / 2); *V = VP(&s, x / 2, y / 2);
}

JNIEXPORT jlong JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoScaled_nativeCreate(JNIEnv *env, jobject thiz) {
    return (jlong)(intptr_t)calloc(1, 1);
}

JNIEXPORT void JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoScaled_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    free((void *)(intptr_t)ptr);
}

/* Nearest-neighbour scale from (sf, sw x sh) to (df, dw x dh). Source formats 1, 2, 4; output 1, 2. */
JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoScaled_nativeScale(JNIEnv *env, jobject thiz, jlong ptr,
        jint sf, jint sw, jint sh, jobject src, jint df, jint dw, jint dh, jobject dst) {
    if (!ptr || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0 || (sf != 1 && sf != 2 && sf != 4)) return -1;
    jbyteArray sa, da; jlong scap, dcap;
    uint8_t *sp = buf_bytes(env, src, &sa, &scap), *dp = buf_bytes(env, dst, &da, &dcap);
    jlong need = sf == 4 ? (jlong)sw * sh * 2 : (jlong)sw * sh * 3 / 2;
    int ret = -1, x, y;
    yuv_t d;
    uint8_t Y, U, V;
    if (sp && dp && scap >= need && dcap >= (jlong)dw * dh * 3 / 2 && !yuv_view(df, dp, dw, dh, &d)) {
        for (y = 0; y < dh; y++)
            for (x = 0; x < dw; x++) {
                src_px(sf, sp, sw, sh, x * sw / dw, y * sh / dh, &Y, &U, &V);
                YP(&d, x, y) = Y;
                if (!(x & 1) && !(y & 1)) { UP(&d, x / 2, y / 2) = U; VP(&d, x / 2, y / 2) = V; }
            }
        ret = 0;
    }
    if (sp) buf_release(env, src, sa, sp);
    if (dp) buf_release(env, dst, da, dp);
    return ret;
}

static void scale_plane(uint8_t *s, int sw, int sh, int ss, uint8_t *d, int dw, int dh, int ds) {
    int x, y;
    for (y = 0; y < dh; y++)
        for (x = 0; x < dw; x++) d[y * ds + x] = s[(y * sh / dh) * ss + x * sw / dw];
}

/* I420 planes one after another, each with its own stride. */
JNIEXPORT void JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoScaled_ScaleI420(JNIEnv *env, jobject thiz, jlong ptr,
        jobject src, jint sw, jint sh, jint sy, jint su, jint sv, jobject dst, jint dw, jint dh, jint dy, jint du, jint dv) {
    uint8_t *s = (*env)->GetDirectBufferAddress(env, src), *d = (*env)->GetDirectBufferAddress(env, dst);
    if (!s || !d || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return;
    if ((*env)->GetDirectBufferCapacity(env, src) < (jlong)sy * sh + (jlong)(su + sv) * (sh / 2)
            || (*env)->GetDirectBufferCapacity(env, dst) < (jlong)dy * dh + (jlong)(du + dv) * (dh / 2)) return;
    scale_plane(s, sw, sh, sy, d, dw, dh, dy);
    s += sy * sh; d += dy * dh;
    scale_plane(s, sw / 2, sh / 2, su, d, dw / 2, dh / 2, du);
    s += su * (sh / 2); d += du * (dh / 2);
    scale_plane(s, sw / 2, sh / 2, sv, d, dw / 2, dh / 2, dv);
}

/* ---------- MediaSourceListenerPreview: draw frames into the Surface ---------- */

typedef struct { jobject surface; int w, h, fmt; } preview_t;

JNIEXPORT jlong JNICALL Java_com_raltebex_multistream_sdk_MediaSourceListenerPreview_nativeCreate(JNIEnv *env, jobject thiz) {
    return (jlong)(intptr_t)calloc(1, sizeof(preview_t));
}

JNIEXPORT void JNICALL Java_com_raltebex_multistream_sdk_MediaSourceListenerPreview_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    preview_t *p = (preview_t *)(intptr_t)ptr;
    if (!p) return;
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    free(p);
}

/* A null surface clears the target. A frame format other than YV12/NV21 cannot be drawn. */
JNIEXPORT jboolean JNICALL Java_com_raltebex_multistream_sdk_MediaSourceListenerPreview_nativeSetPreviewSurface(JNIEnv *env, jobject thiz,
        jlong ptr, jobject surface, jint w, jint h, jint fmt) {
    preview_t *p = (preview_t *)(intptr_t)ptr;
    if (!p) return JNI_FALSE;
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    p->surface = NULL;
    if (!surface) return JNI_TRUE;
    if ((fmt != 1 && fmt != 2) || w <= 0 || h <= 0) return JNI_FALSE;
    p->surface = (*env)->NewGlobalRef(env, surface);
    p->w = w; p->h = h; p->fmt = fmt;
    return JNI_TRUE;
}

static int clamp8(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

/* Converts the frame to ARGB (BT.601) and draws it with Surface.lockCanvas / Canvas.drawBitmap. */
JNIEXPORT void JNICALL Java_com_raltebex_multistream_sdk_MediaSourceListenerPreview_nativeOnVideoFrame(JNIEnv *env, jobject thiz,
        jlong ptr, jobject buf, jlong pts) {
    preview_t *p = (preview_t *)(intptr_t)ptr;
    if (!p || !p->surface) return;
    jbyteArray ba; jlong cap;
    uint8_t *b = buf_bytes(env, buf, &ba, &cap);
    if (!b) return;
    yuv_t f;
    if (cap < (jlong)p->w * p->h * 3 / 2 || yuv_view(p->fmt, b, p->w, p->h, &f)) { buf_release(env, buf, ba, b); return; }
    jintArray px = (*env)->NewIntArray(env, p->w * p->h);
    jint *c = (*env)->GetIntArrayElements(env, px, NULL);
    int x, y;
    for (y = 0; y < p->h; y++)
        for (x = 0; x < p->w; x++) {
            int Y = YP(&f, x, y) - 16, U = UP(&f, x / 2, y / 2) - 128, V = VP(&f, x / 2, y / 2) - 128;
            int r = clamp8((298 * Y + 409 * V + 128) >> 8), g = clamp8((298 * Y - 100 * U - 208 * V + 128) >> 8),
                bl = clamp8((298 * Y + 516 * U + 128) >> 8);
            c[y * p->w + x] = (jint)(0xff000000u | r << 16 | g << 8 | bl);
        }
    (*env)->ReleaseIntArrayElements(env, px, c, 0);
    buf_release(env, buf, ba, b);
    jclass sc = (*env)->GetObjectClass(env, p->surface);
    jobject canvas = (*env)->CallObjectMethod(env, p->surface,
            (*env)->GetMethodID(env, sc, "lockCanvas", "(Landroid/graphics/Rect;)Landroid/graphics/Canvas;"), NULL);
    if ((*env)->ExceptionCheck(env) || !canvas) { (*env)->ExceptionClear(env); return; }
    jclass cc = (*env)->GetObjectClass(env, canvas);
    (*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, cc, "drawBitmap", "([IIIIIIIZLandroid/graphics/Paint;)V"),
            px, 0, p->w, 0, 0, p->w, p->h, JNI_FALSE, NULL);
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, p->surface, (*env)->GetMethodID(env, sc, "unlockCanvasAndPost", "(Landroid/graphics/Canvas;)V"), canvas);
    (*env)->ExceptionClear(env);
}

/* ---------- capture stand-ins (USB camera, ALSA) ---------- */

typedef struct cap_s {
    pthread_mutex_t lock;
    jobject cb;
    pthread_t th;
    volatile int running;
    int w, h, fps, rate;
    void (*fill)(struct cap_s *, uint8_t *, long n);
    long size, period_ns, n;
} cap_t;

static cap_t *cap_new(void) {
    cap_t *c = calloc(1, sizeof(cap_t));
    pthread_mutex_init(&c->lock, NULL);
    return c;
}

/* NV21 colour bars that move one step per frame. */
static void fill_pattern(cap_t *c, uint8_t *b, long n) {
    static const uint8_t Y[] = {235, 210, 170, 145, 106, 81, 41, 16}, U[] = {128, 16, 166, 54, 202, 90, 240, 128},
                         V[] = {128, 146, 16, 34, 222, 240, 110, 128};
    int x, y;
    for (y = 0; y < c->h; y++)
        for (x = 0; x < c->w; x++) {
            int bar = ((x + n * 8) * 8 / c->w) % 8;
            b[y * c->w + x] = Y[bar];
            if (!(x & 1) && !(y & 1)) {
                uint8_t *q = b + c->w * c->h + (y / 2) * c->w + x;
                q[0] = V[bar]; q[1] = U[bar];
            }
        }
}

/* 440 Hz sine, 16-bit little-endian mono. */
static void fill_tone(cap_t *c, uint8_t *b, long n) {
    long i, samples = c->size / 2;
    for (i = 0; i < samples; i++) {
        int16_t s = (int16_t)(8000 * sin(2 * M_PI * 440.0 * (double)(n * samples + i) / c->rate));
        b[2 * i] = s & 0xff; b[2 * i + 1] = (s >> 8) & 0xff;
    }
}

static void *cap_run(void *arg) {
    cap_t *c = arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **)&env, NULL);
    uint8_t *b = malloc(c->size);
    jobject bb = (*env)->NewDirectByteBuffer(env, b, c->size);
    struct timespec t0, next;
    clock_gettime(CLOCK_MONOTONIC, &t0);
    next = t0;
    while (c->running) {
        c->fill(c, b, c->n);
        jlong pts = (jlong)(c->n * (c->period_ns / 1000));
        jclass bc = (*env)->GetObjectClass(env, bb);
        (*env)->CallObjectMethod(env, bb, (*env)->GetMethodID(env, bc, "clear", "()Ljava/nio/Buffer;"));
        (*env)->DeleteLocalRef(env, bc);
        pthread_mutex_lock(&c->lock);
        if (c->cb) {
            jclass k = (*env)->GetObjectClass(env, c->cb);
            (*env)->CallVoidMethod(env, c->cb, (*env)->GetMethodID(env, k, "onFrame", "(Ljava/nio/ByteBuffer;JI)V"), bb, pts, 0);
            (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, k);
        }
        pthread_mutex_unlock(&c->lock);
        c->n++;
        next.tv_nsec += c->period_ns;
        while (next.tv_nsec >= 1000000000L) { next.tv_nsec -= 1000000000L; next.tv_sec++; }
        clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
    }
    (*env)->DeleteLocalRef(env, bb);
    free(b);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static jint cap_start(cap_t *c) {
    if (!c || c->running) return -1;
    c->running = 1; c->n = 0;
    if (pthread_create(&c->th, NULL, cap_run, c)) { c->running = 0; return -1; }
    return 0;
}

static jint cap_stop(cap_t *c) {
    if (!c) return -1;
    if (c->running) { c->running = 0; pthread_join(c->th, NULL); }
    return 0;
}

static jint cap_set_cb(JNIEnv *env, cap_t *c, jobject cb) {
    if (!c) return -1;
    pthread_mutex_lock(&c->lock);
    if (c->cb) (*env)->DeleteGlobalRef(env, c->cb);
    c->cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    pthread_mutex_unlock(&c->lock);
    return 0;
}

static void cap_free(JNIEnv *env, cap_t *c) {
    if (!c) return;
    cap_stop(c);
    cap_set_cb(env, c, NULL);
    pthread_mutex_destroy(&c->lock);
    free(c);
}

/* MediaSourceVideoCameraUSB2 */

static const int usb_sizes[][2] = {{640, 480}, {1280, 720}};
static const int usb_fps[] = {15, 30};

/* A real check: the path is a video4linux character device (major 81). */
JNIEXPORT jboolean JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_fileIsUVCDeviceNative(JNIEnv *env, jclass k, jstring dev) {
    if (!dev) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, dev, NULL);
    struct stat st;
    int ok = stat(path, &st) == 0 && S_ISCHR(st.st_mode) && major(st.st_rdev) == 81;
    (*env)->ReleaseStringUTFChars(env, dev, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* The stand-in camera offers YUYV (4) and MJPEG (5) at the sizes above; no H.264. */
JNIEXPORT jobjectArray JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_getUSBCameraSupportSize(JNIEnv *env, jclass k,
        jstring dev, jint fmt) {
    jclass fs = (*env)->FindClass(env, "com/raltebex/multistream/sdk/FrameSize");
    int i, n = (dev && (fmt == 4 || fmt == 5)) ? 2 : 0;
    jobjectArray a = (*env)->NewObjectArray(env, n, fs, NULL);
    jmethodID ctor = (*env)->GetMethodID(env, fs, "<init>", "(II)V");
    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, a, i, (*env)->NewObject(env, fs, ctor, usb_sizes[i][0], usb_sizes[i][1]));
    return a;
}

JNIEXPORT jobjectArray JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_getUSBCameraSupportFPS(JNIEnv *env, jclass k,
        jstring dev, jint fmt, jobject size) {
    jclass ic = (*env)->FindClass(env, "java/lang/Integer");
    int i, n = 0;
    if (dev && size && (fmt == 4 || fmt == 5)) {
        jclass fs = (*env)->GetObjectClass(env, size);
        int w = (*env)->GetIntField(env, size, (*env)->GetFieldID(env, fs, "width", "I"));
        int h = (*env)->GetIntField(env, size, (*env)->GetFieldID(env, fs, "height", "I"));
        for (i = 0; i < 2; i++) if (usb_sizes[i][0] == w && usb_sizes[i][1] == h) n = 2;
    }
    jobjectArray a = (*env)->NewObjectArray(env, n, ic, NULL);
    jmethodID valueOf = (*env)->GetStaticMethodID(env, ic, "valueOf", "(I)Ljava/lang/Integer;");
    for (i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->CallStaticObjectMethod(env, ic, valueOf, usb_fps[i]));
    return a;
}

JNIEXPORT jlong JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_nativeCreate(JNIEnv *env, jobject thiz) {
    return (jlong)(intptr_t)cap_new();
}

JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_nativeSetFrameCallback(JNIEnv *env, jobject thiz,
        jlong ptr, jobject cb) {
    return cap_set_cb(env, (cap_t *)(intptr_t)ptr, cb);
}

/* Frames reach the callback as NV21, as a real YUYV/MJPEG camera's frames would after conversion. */
JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_nativeStart(JNIEnv *env, jobject thiz, jlong ptr,
        jint w, jint h, jint fmt, jint fps, jstring dev) {
    cap_t *c = (cap_t *)(intptr_t)ptr;
    if (!c || (fmt != 4 && fmt != 5) || w <= 0 || h <= 0 || (w | h) & 1 || fps <= 0) return -1;
    c->w = w; c->h = h; c->fps = fps; c->fill = fill_pattern;
    c->size = (long)w * h * 3 / 2; c->period_ns = 1000000000L / fps;
    return cap_start(c);
}

JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_nativeStop(JNIEnv *env, jobject thiz, jlong ptr) {
    return cap_stop((cap_t *)(intptr_t)ptr);
}

JNIEXPORT void JNICALL Java_com_raltebex_multistream_sdk_MediaSourceVideoCameraUSB2_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    cap_free(env, (cap_t *)(intptr_t)ptr);
}

/* MediaSourceAudioALSA: 20 ms frames of PCM */

JNIEXPORT jlong JNICALL Java_com_raltebex_multistream_sdk_MediaSourceAudioALSA_nativeCreate(JNIEnv *env, jobject thiz) {
    return (jlong)(intptr_t)cap_new();
}

JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceAudioALSA_nativeSetFrameCallback(JNIEnv *env, jobject thiz,
        jlong ptr, jobject cb) {
    return cap_set_cb(env, (cap_t *)(intptr_t)ptr, cb);
}

JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceAudioALSA_nativeStart(JNIEnv *env, jobject thiz, jlong ptr,
        jint card, jint dev, jint rate) {
    cap_t *c = (cap_t *)(intptr_t)ptr;
    if (!c || card < 0 || dev < 0 || rate < 8000) return -1;
    c->rate = rate; c->fill = fill_tone;
    c->size = rate / 50 * 2; c->period_ns = 20000000L;
    return cap_start(c);
}

JNIEXPORT jint JNICALL Java_com_raltebex_multistream_sdk_MediaSourceAudioALSA_nativeStop(JNIEnv *env, jobject thiz, jlong ptr) {
    return cap_stop((cap_t *)(intptr_t)ptr);
}

JNIEXPORT void JNICALL Java_com_raltebex_multistream_sdk_MediaSourceAudioALSA_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    cap_free(env, (cap_t *)(intptr_t)ptr);
}

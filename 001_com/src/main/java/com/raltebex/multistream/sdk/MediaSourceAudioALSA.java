/*
 * Audio source that captures PCM through a native library, opening the ALSA card and device
 * numbers given at the given sample rate. The native instance is created in the constructor and
 * freed by destroy, and nativeLocker serializes calls into it. On start, the frame callback is
 * registered before capture begins. Each native frame is then stamped with getPTSUs and published
 * through the base class. On stop, capture ends, the callback is cleared, and the Looper is quit
 * so the base stop can join the thread.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.os.Looper;
import android.util.Log;

import com.raltebex.multistream.sdk.usb.IFrameCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;

public class MediaSourceAudioALSA extends MediaSource implements IMediaSourceAudio {

    private static final boolean DEBUG = false;
    public String TAG = MediaSourceAudioALSA.class.getSimpleName();

    static {
        // Runs once when the class loads; a missing library makes the first use of this class fail
        // with UnsatisfiedLinkError.
        System.loadLibrary("MultiStreamSDK");
    }

    protected long mNativePtr = 0;

    private int m_sampleRate = 0;
    private int m_cardid;
    private int m_devid;

    private Object nativeLocker = new Object();

    public MediaSourceAudioALSA(int cardid, int devid, int sampleRate) {
        // This class declares its own TAG field, so the base class field is set to this class's
        // name as well.
        super.TAG = TAG;
        this.m_cardid = cardid;
        this.m_devid = devid;
        this.m_sampleRate = sampleRate;

        synchronized (nativeLocker) {
            // A zero handle means no native instance; destroy checks for it.
            mNativePtr = nativeCreate();
        }
    }

    /**
     * A single BufferInfo is reused for every frame, so listeners must copy its values during the
     * callback if they need them later.
     */
    final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    IFrameCallback frameCallback = new IFrameCallback() {
        @Override
        public void onFrame(ByteBuffer frame, long presentationTimeUs, int bSliceFrame) {
            // The offset is the frame's position and the size is limit minus position; for
            // example, position 0 and limit 3200 give size 3200. The native presentationTimeUs and
            // bSliceFrame are not used, the time comes from getPTSUs, and the flags are 0.
            bufferInfo.set(frame.position(), frame.limit() - frame.position(), getPTSUs(), 0);
            publishToListeners(frame, bufferInfo);
        }
    };

    @Override
    protected void startOnMediaSourceThread(Exchanger<Integer> result) {
        synchronized (nativeLocker) {
            int openRet = MEDIASOURCE_STATUS_ERROR;
            // A nonzero native return means failure. Every branch exchanges exactly once, so the
            // waiting start call always gets a status.
            if (nativeSetFrameCallback(mNativePtr, frameCallback) != 0) {
                exchange(result, openRet);
            } else {
                if (nativeStart(mNativePtr, m_cardid, m_devid, m_sampleRate) != 0) {
                    exchange(result, openRet);
                    Log.e(TAG, "nativeStart error");
                } else {
                    openRet = MEDIASOURCE_STATUS_OK;
                    exchange(result, openRet);
                }
            }
        }
    }

    @Override
    protected void stopOnMediaSourceThread(Exchanger<Integer> result) {
        int stopRet = MEDIASOURCE_STATUS_OK;
        synchronized (nativeLocker) {
            if (nativeStop(mNativePtr) != 0) {
                stopRet = MEDIASOURCE_STATUS_ERROR;
                Log.e(TAG, "nativeStop error");
            }
            // The callback is cleared even when nativeStop fails, so no further frames reach
            // listeners.
            nativeSetFrameCallback(mNativePtr, null);
        }
        exchange(result, stopRet);
        // Quitting after the exchange ends the Looper thread, which lets the join in the base stop
        // return.
        Looper.myLooper().quit();
    }

    @Override
    public void destroy() {
        synchronized (nativeLocker) {
            // The zero check makes a repeated destroy do nothing.
            if (mNativePtr != 0) {
                nativeDestroy(mNativePtr);
                mNativePtr = 0;
            }
        }
    }

    @Override
    public int getOutputFormat() {
        // Always reports 16-bit mono PCM, whatever sample rate was given.
        return MEDIASOURCE_FORMAT_AUDIO_PCM16BIT_MONO;
    }

    private final native long nativeCreate();
    private final native void nativeDestroy(long id_camera);
    private final native int nativeStart(long id_camera, int cardid,int devid,int sample_rate);
    private final native int nativeStop(long id_camera);
    private final native int nativeSetFrameCallback(final long mNativePtr, final IFrameCallback callback);
}

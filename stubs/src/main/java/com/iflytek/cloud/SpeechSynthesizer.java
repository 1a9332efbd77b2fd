// Stand-in for the iFlytek MSC SDK (closed). The speech engine is not part of this build: each utterance is handed to the
// platform's text-to-speech and reported as begun, fully buffered and spoken, then completed, on the main thread, once
// the time it takes to say has passed (200 ms a character).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private boolean mSpeaking;
    private final TextToSpeech mTts;

    private SpeechSynthesizer(Context context) {
        mTts = new TextToSpeech(context, null);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            synthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        mHandler.removeCallbacksAndMessages(null);
        mSpeaking = true;
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        final int length = text == null ? 0 : text.length();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSpeakBegin();
                    listener.onBufferProgress(100, 0, length, null);
                    listener.onSpeakProgress(100, 0, length);
                }
                mSpeaking = false;
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }
        }, 200L * length);
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public void stopSpeaking() {
        mTts.stop();
        mHandler.removeCallbacksAndMessages(null);
        mSpeaking = false;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public boolean destroy() {
        stopSpeaking();
        mTts.shutdown();
        return true;
    }
}

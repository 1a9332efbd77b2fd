// Stand-in for the iFlytek MSC SDK (closed): recognition callbacks. The volume callback exists in two SDK generations, with and
// without the audio data; each listener here implements one of them.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    default void onVolumeChanged(int volume) {
    }

    default void onVolumeChanged(int volume, byte[] data) {
    }

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}

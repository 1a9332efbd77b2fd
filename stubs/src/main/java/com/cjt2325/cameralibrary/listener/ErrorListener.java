// Stand-in for CameraLibrary by cjt2325 (com.cjt2325.cameralibrary, not served by any registry reached here): camera errors.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}

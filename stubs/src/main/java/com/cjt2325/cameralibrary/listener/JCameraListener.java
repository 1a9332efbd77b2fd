// Stand-in for CameraLibrary by cjt2325 (com.cjt2325.cameralibrary, not served by any registry reached here): capture results.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}

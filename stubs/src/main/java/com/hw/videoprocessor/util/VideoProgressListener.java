// Stand-in for VideoProcessor (com.hw.videoprocessor, served only by JitPack, not reached here): progress from 0.0 to 1.0.
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}

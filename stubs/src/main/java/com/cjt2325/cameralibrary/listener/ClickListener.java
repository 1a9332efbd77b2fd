// Stand-in for CameraLibrary by cjt2325 (com.cjt2325.cameralibrary, not served by any registry reached here): the back button.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}

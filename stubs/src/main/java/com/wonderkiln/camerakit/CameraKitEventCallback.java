// Stand-in for CameraKit (com.wonderkiln.camerakit, not served by any registry reached here): result callback.
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}

package com.samsung.android.knox.restriction;

/**
 * Stands in for Samsung Knox's restriction policy. Reading works; changing a policy needs an activated
 * Knox licence, which the licence stand-in never grants, so it throws SecurityException as Knox does.
 */
public class RestrictionPolicy {
    private boolean mCameraEnabled = true;

    public boolean isCameraEnabled(boolean showMsg) {
        return mCameraEnabled;
    }

    public boolean setCameraState(boolean enable) {
        throw new SecurityException("Knox licence not activated");
    }
}

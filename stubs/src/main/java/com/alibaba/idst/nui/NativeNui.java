// Stand-in for the Alibaba NUI speech SDK (closed AAR with native engine, not served by any registry). The native recognition engine is not part of this build: initialize and startDialog return
// ERROR_ENGINE_UNAVAILABLE and no events follow.
package com.alibaba.idst.nui;

public class NativeNui {
    /** Returned by calls that need the engine. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    private INativeNuiCallback mCallback;

    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        mCallback = callback;
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public int setParams(String params) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public int startDialog(Constants.VadMode vadMode, String dialogParams) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public int cancelDialog() {
        return 0;
    }

    public int release() {
        mCallback = null;
        return 0;
    }
}

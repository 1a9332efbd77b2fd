package com.samsung.android.knox.custom;

/**
 * Stands in for Samsung Knox's system manager (hard-key intent reporting). Reading gives the state
 * (off); changing it needs an activated Knox licence, which the licence stand-in never grants, so it
 * throws SecurityException as Knox does.
 */
public class SystemManager {

    public int setHardKeyIntentState(int keyReport, int keyCode, int reportType, int state) {
        throw new SecurityException("Knox licence not activated");
    }

    public int getHardKeyIntentState(int keyCode, int reportType) {
        return 0;
    }
}

// Stand-in for the Samsung Knox SDK (not public, not served by any registry): the Knox Customization system manager. Every call needs an activated licence, which this build
// never has, so it throws SecurityException as the real SDK does.
package com.samsung.android.knox.custom;

public class SystemManager {
    public int setHardKeyIntentState(int keyReportType, int keyCode, int reportState, int intentState) {
        throw new SecurityException("Knox licence is not activated");
    }

    public int getHardKeyIntentState(int keyCode, int keyReportType) {
        throw new SecurityException("Knox licence is not activated");
    }
}

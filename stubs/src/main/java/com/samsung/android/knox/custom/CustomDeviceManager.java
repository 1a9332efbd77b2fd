// Stand-in for the Samsung Knox SDK (not public, not served by any registry): the Knox Customization entry point.
package com.samsung.android.knox.custom;

public class CustomDeviceManager {
    private static final CustomDeviceManager sInstance = new CustomDeviceManager();

    public static CustomDeviceManager getInstance() {
        return sInstance;
    }

    public SystemManager getSystemManager() {
        return new SystemManager();
    }
}

package com.samsung.android.knox.custom;

/**
 * Stands in for Samsung Knox's custom device manager: gives the system manager.
 */
public class CustomDeviceManager {
    private static final CustomDeviceManager sInstance = new CustomDeviceManager();
    private final SystemManager mSystemManager = new SystemManager();

    public static CustomDeviceManager getInstance() {
        return sInstance;
    }

    public SystemManager getSystemManager() {
        return mSystemManager;
    }
}

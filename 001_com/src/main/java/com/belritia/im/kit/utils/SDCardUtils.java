package com.belritia.im.kit.utils;

import android.os.Environment;

/**
 * External storage paths.
 */
public class SDCardUtils {

    public static boolean IsCanUseSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Root of the file system, where the file browser may start. */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getParent() == null ? "/" : Environment.getRootDirectory().getParent();
    }
}

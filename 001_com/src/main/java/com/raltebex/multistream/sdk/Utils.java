package com.raltebex.multistream.sdk;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class Utils  {
    public static final String TAG = Utils.class.getSimpleName();
    public Utils() {

    }
    /**
     * Uses reflection on getVolumePaths. Any failure, including an empty result, is logged and
     * returns null.
     */
    public String getPrimaryStoragePath( Context context ) {
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(sm);
            return paths[0]; // The first path is always primary storage
        } catch (Exception e) {
            Log.e(TAG, "getPrimaryStoragePath() failed", e);
            return null;
        }
    }
    public String getSecondaryStoragePath( Context context ) {
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(sm);
            // With a single volume, the index is out of range, which is caught and returns null.
            return paths[1]; // The second path is usually secondary storage (SD card)
        } catch (Exception e) {
            Log.e(TAG, "getSecondaryStoragePath() failed", e);
            return null;
        }
    }

    /**
     * This will return true if the environment variable
     * SECONDARY_STORAGE has been set and points to a directory, indicating
     * that external storage is possibly available.
     */
    public static Boolean externalStorageExists() {
        // False when SECONDARY_STORAGE is unset or does not name an existing directory.
        return (System.getenv("SECONDARY_STORAGE") != null ) ?
                (new java.io.File(System.getenv("SECONDARY_STORAGE"))).isDirectory() :
                false;
    }


    /**
     * Returns the first directory listed in SECONDARY_STORAGE, e.g. "/mnt/a:/mnt/b" gives
     * "/mnt/a", or null if unset or not a directory.
     */
    public static java.io.File getExternalStorageDirectory()
    {
        String sdcard = System.getenv("SECONDARY_STORAGE");
        if(sdcard != null)
        {
            //you can have multiple directories separated by ":"
            //most of the times applications are only interested in the first one
            if(sdcard.contains(":"))
            {
                String[] parts = sdcard.split(":");
                if(parts.length > 0)
                    sdcard = parts[0];
            }

            java.io.File sd_card = new java.io.File(sdcard);

            //just to be extra careful - check if it's a directory
            if(sd_card.isDirectory())
            {
                return sd_card;
            }
        }

        return null;
    }

    public static String getExternalStorageState()
    {
        java.io.File sd_card = getExternalStorageDirectory();
        // "unknown" matches neither mounted state, so both checks below return false.
        if(sd_card == null)
            return "unknown";

        return Environment.getStorageState(sd_card);
    }

    public static boolean isExternalStorageWritable()
    {
        String state = getExternalStorageState();
        // Writable only when fully mounted. Read-only media counts as readable but not writable.
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable()
    {
        String state = getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            return true;
        }
        return false;
    }
}

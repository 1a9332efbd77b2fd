package com.ralrebex.sipua.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Opens the resources of an installed APK by its path (the handset's resource package).
 */
public class ResourceAppLoader {

    public static Resources load(String apkPath, Context context) throws Exception {
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
        Resources hostRes = context.getResources();
        return new Resources(assets, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
    }
}

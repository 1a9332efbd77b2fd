/*
 * Looks up raw resources by name inside another installed package through a lazily created
 * singleton. The constructor resolves that package's Resources once. Each accessor then turns a
 * name into an id with getIdentifier, using type "raw" and the fixed package name, and opens a
 * stream or file descriptor for it. A failed resolution leaves resources null for the life of the
 * instance, and the accessors then short-circuit.
 */
package com.ralrebex.sipua.adapter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;

import java.io.InputStream;

/**
 * Reads raw resources from the separately installed package com.ralrebex.sipua.resource. Every lookup
 * returns null, or -1 for ids, when that package could not be loaded.
 */
public class RawResourcesLoader {
    /**
     * Created on the first getInstance call and kept afterwards, so the package is resolved at
     * most once per process.
     */
    private static RawResourcesLoader instance;
    private Resources resources;
    public static final String TAG = RawResourcesLoader.class.getSimpleName();
    private final String RESOURCE_APP_PACKAGE_NAME = "com.ralrebex.sipua.resource";

    private RawResourcesLoader() {
        // If the resource package is installed after this runs, this instance still holds null
        // until the process restarts.
        resources = loadResources(RESOURCE_APP_PACKAGE_NAME);
        Logger.info(TAG,  " RawResourcesLoader resources is null = " + (resources == null));
    }

    public static RawResourcesLoader getInstance() {
        if (instance == null)
            instance = new RawResourcesLoader();
        return instance;
    }

    /**
     * Finds the package's APK path through PackageManager (flags 0) and hands it, with the app
     * context, to ResourceAppLoader.load. Any exception, including NameNotFoundException when the
     * package is not installed, is printed and turns into a null result.
     */
    private Resources loadResources(String apkPackageName) {
        PackageManager pm = SipUAApp.getAppContext().getPackageManager();
        Resources resources = null;
        try {
            PackageInfo pinfo = pm.getPackageInfo(apkPackageName, 0);
            String sourceDir = pinfo.applicationInfo.sourceDir;
            resources = ResourceAppLoader.load(sourceDir, SipUAApp.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
            resources = null;
        }
        return resources;
    }

    public InputStream getRawInputStreambyName(String resName) {
        InputStream inputStream = null;
        if (resources != null) {
            int resId = resources.getIdentifier(resName, "raw", RESOURCE_APP_PACKAGE_NAME);
            // getIdentifier returns 0 when no raw resource has that name, so the stream is opened
            // only for a real id and otherwise stays null.
            if (resId > 0) {
                inputStream = resources.openRawResource(resId);
            }
        }
        return inputStream;
    }

    /**
     * Returns getIdentifier's result unchanged, so 0 means the name is unknown while -1 means the
     * package itself could not be loaded.
     */
    public int getIdByName(String resName) {
        if (resources == null) {
            return -1;
        }
        return resources.getIdentifier(resName, "raw", RESOURCE_APP_PACKAGE_NAME);

    }

    public AssetFileDescriptor getRawFD(String resName) {
        AssetFileDescriptor afd = null;
        if (resources != null) {
            int resId = resources.getIdentifier(resName, "raw", RESOURCE_APP_PACKAGE_NAME);
            if (resId > 0) {
                // Same lookup as getRawInputStreambyName, but the raw resource is opened as a file
                // descriptor, and null is returned for an unknown name.
                afd = resources.openRawResourceFd(resId);
            }
        }
        return afd;
    }
}

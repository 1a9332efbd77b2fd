// Stand-in for Android-Skin-Loader (cn.feng.skin.manager, not served by any registry). A skin is an APK holding resources with the same
// names as the app's; once loaded, getColor/getDrawable return the skin's value for the app's resource
// name, or the app's own value when the skin has none.
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.feng.skin.manager.config.SkinConfig;
import cn.feng.skin.manager.listener.ILoaderListener;

public class SkinManager {
    private static final SkinManager sInstance = new SkinManager();

    private Context mContext;
    private Resources mSkinResources;
    private String mSkinPackageName;

    public static SkinManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Loads the skin remembered in SkinConfig, if any. */
    public void load() {
        String path = SkinConfig.getCustomSkinPath(mContext);
        if (!SkinConfig.DEFALT_SKIN.equals(path)) {
            load(path, null);
        }
    }

    public void load(final String skinPackagePath, final ILoaderListener callback) {
        if (callback != null) {
            callback.onStart();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = loadPackage(skinPackagePath);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (ok) {
                                callback.onSuccess();
                            } else {
                                callback.onFailed();
                            }
                        }
                    }
                });
            }
        }, "SkinLoader").start();
    }

    private synchronized boolean loadPackage(String path) {
        try {
            if (path == null || !new File(path).isFile()) {
                return false;
            }
            PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            Resources base = mContext.getResources();
            mSkinResources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
            mSkinPackageName = info.packageName;
            SkinConfig.saveSkinPath(mContext, path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void restoreDefaultTheme() {
        SkinConfig.saveSkinPath(mContext, SkinConfig.DEFALT_SKIN);
        mSkinResources = null;
        mSkinPackageName = null;
    }

    public synchronized int getColor(int resId) {
        Resources base = mContext.getResources();
        int skinId = skinId(resId, "color");
        return skinId != 0 ? mSkinResources.getColor(skinId) : base.getColor(resId);
    }

    public synchronized Drawable getDrawable(int resId) {
        Resources base = mContext.getResources();
        int skinId = skinId(resId, "drawable");
        return skinId != 0 ? mSkinResources.getDrawable(skinId) : base.getDrawable(resId);
    }

    private int skinId(int resId, String type) {
        if (mSkinResources == null) {
            return 0;
        }
        String name = mContext.getResources().getResourceEntryName(resId);
        return mSkinResources.getIdentifier(name, type, mSkinPackageName);
    }
}

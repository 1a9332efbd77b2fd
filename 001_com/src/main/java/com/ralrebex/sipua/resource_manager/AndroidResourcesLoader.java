package com.ralrebex.sipua.resource_manager;

import android.content.Context;
import android.content.res.Resources;

import com.ralrebex.sipua.adapter.ResourceAppLoader;
import com.ralrebex.sipua.resource_manager.exception.AndroidResourceLoadException;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * Opens the resources and code of an installed APK (the handset's resource package) by its path.
 */
final class AndroidResourcesLoader {

	private AndroidResourcesLoader() {
	}

	/**
	 * @return the APK's resources (its assets hold the key profile); its class loader is set on
	 *         deviceResources
	 */
	static Resources load(String apkPath, Context context, DeviceResources deviceResources)
			throws AndroidResourceLoadException {
		if (apkPath == null || !new File(apkPath).isFile()) {
			throw new AndroidResourceLoadException("resource apk not found: " + apkPath);
		}
		try {
			Resources res = ResourceAppLoader.load(apkPath, context);
			File dexDir = context.getDir("resource_dex", Context.MODE_PRIVATE);
			deviceResources.setClassLoader(new DexClassLoader(apkPath, dexDir.getAbsolutePath(), null,
					context.getClassLoader()));
			return res;
		} catch (Exception e) {
			throw new AndroidResourceLoadException("load resource apk " + apkPath + " exception", e);
		}
	}
}

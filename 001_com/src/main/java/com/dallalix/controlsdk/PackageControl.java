/*
 * Starts package installs and uninstalls through the control service and reports each outcome
 * through a listener interface instead of a return value. Each call checks that a service
 * reference was captured at construction and wraps the caller's listener in a remote stub. It then
 * passes that stub along with the APK path or package name, and rethrows RemoteException
 * unchecked. The result-code constants can be compared with the returnCode a listener receives.
 */
package com.dallalix.controlsdk;

import android.os.RemoteException;
import android.util.Log;

import com.dallalix.controlsdk.aidl.IControlService;
import com.dallalix.controlsdk.aidl.IPackageDeleteObserverCallback;
import com.dallalix.controlsdk.aidl.IPackageInstallObserverCallback;

/**
 * Control of install/uninstall
 */
public class PackageControl {

	private static final String TAG = "PackageControl";

	/**
	 * Success is +1 and every failure code listed here is negative, so the sign of returnCode
	 * separates success from these failures.
	 */
	public static final int INSTALL_SUCCEEDED = +1;
	public static final int INSTALL_FAILED_INVALID_APK = -2;
	public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
	public static final int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;
	public static final int INSTALL_FAILED_OLDER_SDK = -12;
	public static final int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;

	public static interface PackageInstallObserverCallback {
		public void packageInstalled(String packageName, int returnCode);
	}

	public static interface PackageDeleteObserverCallback {
		public void packageDeleted(String packageName, int returnCode);
	}

	/**
	 * Assigned only in the constructor; if it is null there, both methods throw
	 * IllegalStateException.
	 */
	private volatile IControlService mControlService;

	public PackageControl(ControlSdkService systemService) {
		if (systemService == null)
			throw new NullPointerException("service must not be null");
		mControlService = systemService.mControlService;
	}

	/**
	 * The outcome reaches cb.packageInstalled rather than being returned. cb is not null-checked
	 * here, so a null listener fails only when the result is forwarded.
	 */
	public void installPackage(String fullPath, final PackageInstallObserverCallback cb) {
		if (mControlService == null) {
			Log.e(TAG, "installPackage(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.installPackage(fullPath, new IPackageInstallObserverCallback.Stub() {
				@Override
				public void packageInstalled(String packageName, int returnCode) {
					cb.packageInstalled(packageName, returnCode);
				}
			});
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stub's packageName parameter shadows this method's argument, so the listener receives
	 * the name the service reports, not necessarily the string passed in.
	 */
	public void uninstallPackage(String packageName, final PackageDeleteObserverCallback cb) {
		if (mControlService == null) {
			Log.e(TAG, "uninstallPackage(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.uninstallPackage(packageName, new IPackageDeleteObserverCallback.Stub() {
				@Override
				public void packageDeleted(String packageName, int returnCode) {
					cb.packageDeleted(packageName, returnCode);
				}
			});
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

}

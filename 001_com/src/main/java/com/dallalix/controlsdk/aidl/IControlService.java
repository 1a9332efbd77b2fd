package com.dallalix.controlsdk.aidl;

import android.net.wifi.WifiConfiguration;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the device's control service (identity, SIMs and mobile data, lights, infrared,
 * storage, packages, Wi-Fi, USB function) that ControlSdkService binds and the controlsdk classes call.
 */
public interface IControlService extends IInterface {
	int getServiceVersion() throws RemoteException;
	String getDevIMEI() throws RemoteException;
	String getDevMEID() throws RemoteException;
	String getDevEMMC() throws RemoteException;
	String getSnNumber() throws RemoteException;
	int getActiveSimState() throws RemoteException;
	String getActiveSimOperator() throws RemoteException;
	int getActiveSimNetworkType() throws RemoteException;
	String getActiveSimDevSoftVer() throws RemoteException;
	boolean isActiveSimNetworkRoaming() throws RemoteException;
	int getDefaultDataSlotId() throws RemoteException;
	int getSimState(int slotId) throws RemoteException;
	String getSimOperator(int slotId) throws RemoteException;
	int getSimNetworkType(int slotId) throws RemoteException;
	boolean isSimNetworkRoaming(int slotId) throws RemoteException;
	void setDataEnabledUsingSlotId(int slotId, boolean enabled) throws RemoteException;
	boolean isMobileDataEnabled(int slotId) throws RemoteException;
	void registerPhoneStateChangeCallback(IPhoneStateChangeCallback cb) throws RemoteException;
	void unregisterPhoneStateChangeCallback() throws RemoteException;
	boolean isExternalSdExist() throws RemoteException;
	boolean isModemExist() throws RemoteException;
	boolean isUnderQuickBoot() throws RemoteException;
	void setLedColor(int color) throws RemoteException;
	void setInfrared(int state) throws RemoteException;
	void setLightColor(int lightId, int color) throws RemoteException;
	void setLightBrightness(int lightId, int brightness) throws RemoteException;
	void installPackage(String fullPath, IPackageInstallObserverCallback cb) throws RemoteException;
	void uninstallPackage(String packageName, IPackageDeleteObserverCallback cb) throws RemoteException;
	WifiConfiguration getWifiConfiguration(boolean isHidden, String ssid, String password, String keyMgmt,
			String eapMethod, String phase2Auth) throws RemoteException;
	String getUsbFunction() throws RemoteException;
	void setUsbFunction(String function) throws RemoteException;

	/**
	 * Base of a service implementation. asInterface gives the implementation of a binder from this
	 * process; the service's transaction codes are not known here, so a binder from another process
	 * gives null.
	 */
	abstract class Stub extends Binder implements IControlService {
		public static final String DESCRIPTOR = "com.dallalix.controlsdk.aidl.IControlService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IControlService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IControlService ? (IControlService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}

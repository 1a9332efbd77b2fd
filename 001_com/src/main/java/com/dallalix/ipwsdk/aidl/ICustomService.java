package com.dallalix.ipwsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback;

/**
 * Interface of the HD508's device service (identity, SIM, mobile data, SD card, signal strength), bound
 * by AidlInvoker_hd508.
 */
public interface ICustomService extends IInterface {
	String getDevIMEI() throws RemoteException;
	String getDevMEID() throws RemoteException;
	void setMobileDataEnabled(boolean enabled) throws RemoteException;
	boolean isMobileDataEnabled() throws RemoteException;
	int getActiveSimState() throws RemoteException;
	String getActiveSimOperator() throws RemoteException;
	boolean isExternalSdExist() throws RemoteException;
	void registerPhoneStateChangeCallback(IPhoneStateChangeCallback cb) throws RemoteException;

	/**
	 * Base of a service implementation; asInterface gives only an implementation from this process
	 * (the service's transaction codes are not known here).
	 */
	abstract class Stub extends Binder implements ICustomService {
		public static final String DESCRIPTOR = "com.dallalix.ipwsdk.aidl.ICustomService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ICustomService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ICustomService ? (ICustomService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}

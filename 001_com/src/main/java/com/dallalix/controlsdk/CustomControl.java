/*
 * Exposes device queries and controls (identifiers, SIM and mobile data state, phone state events,
 * storage, lights, infrared) by passing each call to an IControlService taken from a
 * ControlSdkService at construction. Every public method follows the same steps. It throws
 * IllegalStateException when no service reference is held, makes one remote call, and rethrows any
 * RemoteException as an unchecked RuntimeException. The only state is the service reference, so
 * nothing is cached and each result comes straight from the service. The phone-state callback is
 * registered and unregistered as a pair.
 */
package com.dallalix.controlsdk;

import android.os.RemoteException;
import android.telephony.ServiceState;
import android.util.Log;

import com.dallalix.controlsdk.aidl.IControlService;
import com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback;

/**
 * Device control: identifiers, SIM and mobile data state, lights, storage and so on
 */
public class CustomControl {

	private static final String TAG = "CustomControl";

	/**************************************Slot ID for Dual SIM card***********/
	public static final int SLOT_ID_1 = 0;
	/**
	 * Slot ids are zero-based: the first slot is 0 and SLOT_ID_2 is derived as 0 + 1 = 1. The
	 * slot-taking methods below pass these values to the service without checking them.
	 */
	public static final int SLOT_ID_2 = SLOT_ID_1 + 1;

	/**************************************ID for Light***********/
	public static final int LIGHT_ID_NOTIFICATIONS = 0x00000004;
	public static final int LIGHT_ID_INFRARED      = 0x00000008;
	public static final int LIGHT_ID_FLASHLIGHT    = 0x00000009;
	public static final int LIGHT_ID_LINK          = 0x0000000A;
	public static final int LIGHT_ID_SD            = 0x0000000B;
	public static final int LIGHT_ID_GPS           = 0x0000000C;
	public static final int LIGHT_ID_NET           = 0x0000000D;

	/**
	 * Listener for phone state events, each tagged with the slot it concerns;
	 * registerPhoneStateChangeCallback adapts it to the service's remote callback type.
	 */
	public static interface PhoneStateChangeCallback {
		public void onSignalStrengthsChanged(int slotId, int gsmLevel, int cdmaLevel);
		public void onServiceStateChanged(int slotId, ServiceState serviceState);
		public void onDataConnectionStateChanged(int slotId, int state);
	}

	/**
	 * Assigned only in the constructor, so a null reference here stays null for the life of this
	 * object and every method then throws IllegalStateException.
	 */
	private volatile IControlService mControlService;

	/**
	 * Copies the control-service reference the ControlSdkService holds at this moment. A null
	 * ControlSdkService is rejected at once, but one whose reference is still null is accepted and
	 * only fails on the first method call.
	 */
	public CustomControl(ControlSdkService systemService) {
		if (systemService == null)
			throw new NullPointerException("service must not be null");
		mControlService = systemService.mControlService;
	}

	/**
	 * Returns the service's answer as is, without a null check, like the other identifier getters
	 * in this class.
	 */
	public String getDevIMEI() {
		// Guard repeated in each method: it logs under TAG and fails with a clear message instead
		// of letting a NullPointerException come out of the remote call.
		if (mControlService == null) {
			Log.e(TAG, "getDevIMEI(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getDevIMEI();
		} catch (RemoteException e) {
			// RemoteException is a checked exception, so it is wrapped to keep the public
			// signatures free of throws clauses; callers get a RuntimeException whose cause is the
			// original.
			throw new RuntimeException(e);
		}
	}

	public String getDevMEID() {
		if (mControlService == null) {
			Log.e(TAG, "getDevMEID(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getDevMEID();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The "active" getters take no slot, so the service decides which SIM they describe; to ask
	 * about a given slot, use getSimState and the other slot-taking methods.
	 */
	public int getActiveSimState() {
		if (mControlService == null) {
			Log.e(TAG, "getActiveSimState(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getActiveSimState();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public String getActiveSimOperator() {
		if (mControlService == null) {
			Log.e(TAG, "getActiveSimOperator(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getActiveSimOperator();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public int getActiveSimNetworkType() {
		if (mControlService == null) {
			Log.e(TAG, "getActiveSimNetworkType(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getActiveSimNetworkType();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public String getActiveSimDevSoftVer() {
		if (mControlService == null) {
			Log.e(TAG, "getActiveSimDevSoftVer(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getActiveSimDevSoftVer();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isActiveSimNetworkRoaming() {
		if (mControlService == null) {
			Log.e(TAG, "isActiveSimNetworkRoaming(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.isActiveSimNetworkRoaming();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reports which slot the service uses for default data; compare it with SLOT_ID_1 or SLOT_ID_2
	 * before passing it to the slot-taking methods.
	 */
	public int getDefaultDataSlotId() {
		if (mControlService == null) {
			Log.e(TAG, "getDefaultDataSlotId(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getDefaultDataSlotId();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * slotId is passed through unchecked, so what happens for a value other than 0 or 1 is up to
	 * the service.
	 */
	public int getSimState(int slotId) {
		if (mControlService == null) {
			Log.e(TAG, "getSimState(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getSimState(slotId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public String getSimOperator(int slotId) {
		if (mControlService == null) {
			Log.e(TAG, "getSimOperator(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getSimOperator(slotId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns nothing, so the only way this class offers to confirm the new state is
	 * isMobileDataEnabled with the same slotId.
	 */
	public void setDataEnabledUsingSlotId(int slotId, boolean enabled) {
		if (mControlService == null) {
			Log.e(TAG, "setDataEnabledUsingSlotId(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.setDataEnabledUsingSlotId(slotId, enabled);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isMobileDataEnabled(int slotId) {
		if (mControlService == null) {
			Log.e(TAG, "isMobileDataEnabled(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.isMobileDataEnabled(slotId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public int getSimNetworkType(int slotId) {
		if (mControlService == null) {
			Log.e(TAG, "getActiveSimNetworkType(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getSimNetworkType(slotId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isSimNetworkRoaming(int slotId) {
		if (mControlService == null) {
			Log.e(TAG, "isActiveSimNetworkRoaming(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.isSimNetworkRoaming(slotId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each call wraps cb in a new remote stub and hands that stub to the service. cb is not
	 * checked for null, so a null listener fails only when the first event is forwarded to it.
	 */
	public void registerPhoneStateChangeCallback(final PhoneStateChangeCallback cb) {
		if (mControlService == null) {
			Log.e(TAG, "registerPhoneStateChangeCallback(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.registerPhoneStateChangeCallback(new IPhoneStateChangeCallback.Stub() {
				@Override
				public void onSignalStrengthsChanged(int slotId, int gsmLevel, int cdmaLevel) {
					// Each override forwards its arguments unchanged to the caller's listener.
					cb.onSignalStrengthsChanged(slotId, gsmLevel, cdmaLevel);
				}

				@Override
				public void onServiceStateChanged(int slotId, ServiceState serviceState) {
					cb.onServiceStateChanged(slotId, serviceState);
				}

				@Override
				public void onDataConnectionStateChanged(int slotId, int state) {
					cb.onDataConnectionStateChanged(slotId, state);
				}

			});
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Takes no argument, and the stubs created by registerPhoneStateChangeCallback are not kept
	 * here, so which registration gets dropped is decided by the service.
	 */
	public void unregisterPhoneStateChangeCallback() {
		if (mControlService == null) {
			Log.e(TAG, "unregisterPhoneStateChangeCallback(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.unregisterPhoneStateChangeCallback();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isExternalSdExist() {
		if (mControlService == null) {
			Log.e(TAG, "isExternalSdExist(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.isExternalSdExist();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public String getDevEMMC() {
		if (mControlService == null) {
			Log.e(TAG, "getDevEMMC(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getDevEMMC();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Takes only a color, whereas setLightColor also names which light to change.
	 */
	public void setLedColor(int color) {
		if (mControlService == null) {
			Log.e(TAG, "setLedColor(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.setLedColor(color);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isModemExist() {
		if (mControlService == null) {
			Log.e(TAG, "isModemExist(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.isModemExist();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void setInfrared(int state) {
		if (mControlService == null) {
			Log.e(TAG, "setInfrared(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.setInfrared(state);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public String getSnNumber() {
		if (mControlService == null) {
			Log.e(TAG, "getSnNumber(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.getSnNumber();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Both values go to the service as given; no range or id check happens here.
	 */
	public void setLightColor(int lightId, int color) {
		if (mControlService == null) {
			Log.e(TAG, "setLightColor(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.setLightColor(lightId, color);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void setLightBrightness(int lightId, int brightness) {
		if (mControlService == null) {
			Log.e(TAG, "setLightBrightness(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			mControlService.setLightBrightness(lightId, brightness);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the service's flag directly, so each call asks the service again.
	 */
	public boolean isUnderQuickBoot() {
		if (mControlService == null) {
			Log.e(TAG, "isUnderQuickBoot(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			return mControlService.isUnderQuickBoot();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

}

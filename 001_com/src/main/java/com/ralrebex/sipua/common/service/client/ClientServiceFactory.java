package com.ralrebex.sipua.common.service.client;

import android.content.Context;

/**
 * The clients of the handset's system services, by name: "statusbar", "lockscreen",
 * "system_interface" and "telephony" (the SIM cards). Callers use them when the handset has its system service
 * (PttManagerService.isSupportSysService()).
 */
public class ClientServiceFactory {

	private static ClientServiceFactory sFactory;

	private final Context mContext;

	private ClientServiceFactory(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ClientServiceFactory getFactory(Context context) {
		if (sFactory == null) {
			sFactory = new ClientServiceFactory(context);
		}
		return sFactory;
	}

	/**
	 * null for a name the handset has no service for.
	 */
	public Object getService(String name) {
		if ("statusbar".equals(name)) {
			return new StatusBarService();
		} else if ("lockscreen".equals(name)) {
			return new LockScreenService(mContext);
		} else if ("system_interface".equals(name)) {
			return new SystemInterfaceService(mContext);
		} else if ("telephony".equals(name)) {
			return new TelephonyService(mContext);
		}
		return null;
	}
}

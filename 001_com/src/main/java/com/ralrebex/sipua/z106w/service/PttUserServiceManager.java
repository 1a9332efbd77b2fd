/*
 * Eagerly created singleton. It reports registration only when Receiver's static engine exists and
 * isRegistered(true) returns true.
 */
package com.ralrebex.sipua.z106w.service;

import com.ralrebex.sipua.ui.Receiver;

public class PttUserServiceManager extends PttUserService {

	private static final PttUserServiceManager sDefault = new PttUserServiceManager();

	public static PttUserService getDefault() {
		return sDefault;
	}

	@Override
	public boolean isRegisterSuccessed() {
		// The null check comes first, so the engine call is skipped while the engine is null.
		return Receiver.mSipdroidEngine != null
				&& Receiver.mSipdroidEngine.isRegistered(true);
	}

}

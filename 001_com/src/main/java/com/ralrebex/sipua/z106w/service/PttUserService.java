/*
 * Abstract registration check whose getService returns the PttUserServiceManager singleton.
 */
package com.ralrebex.sipua.z106w.service;

public abstract class PttUserService {

	public static PttUserService getService() {
		return PttUserServiceManager.getDefault();
	}

	public abstract boolean isRegisterSuccessed();

}

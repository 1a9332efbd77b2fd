package com.ralrebex.addressbook;

import com.ralrebex.sipua.common.logger.Logger;

public class RequestManager {
	public static RequestManager instance = null;
	private static final String TAG = RequestManager.class.getSimpleName();

	/**
	 * Lazily creates the single instance on first call; later calls return the same object.
	 */
	public static RequestManager getInstance() {
		if (instance == null)
			instance = new RequestManager();
		return instance;
	}

	private RequestManager() {

	}

	public void getIntercomGroup() {
		Logger.info(TAG,"Version 2.3 Calling getIntercomGroup()");
		AddressBooksStateUtils.getIntercomGroup();
	}

	/**
	 * Passes grpID through unchanged.
	 */
	public void getGroupInfo(String grpID) {
		Logger.info(TAG,"Version 2.4 Calling getGroupInfo()");
		AddressBooksStateUtils.getGroupInfo(grpID);
	}

}

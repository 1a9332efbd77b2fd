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

	public void getMemberStates() {
		AddressBooksStateUtils.getMemberStates();
	}

	public void getGroupDetails(String grpID) {
		AddressBooksStateUtils.getGroupDetails(grpID);
	}

	/** True when the stored member states were received less than a minute ago, so they may be shown. */
	public boolean isAllow() {
		return System.currentTimeMillis() - AddressBooksStateUtils.lastMemberStateTime < 60 * 1000;
	}

	/** True when the group's member states were received less than 30 s ago. */
	public boolean isAllowRequest(String grpID) {
		Long time = AddressBooksStateUtils.lastGroupStateTime.get(grpID);
		return time != null && System.currentTimeMillis() - time < 30 * 1000;
	}

}

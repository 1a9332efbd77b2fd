package com.ralrebex.sipua.phone;

/**
 * The party of the current one-to-one call: its address and whether the call came in.
 */
public class Connection {

	private String mAddress;
	private boolean mIncoming;

	public void setAddress(String address, boolean incoming) {
		mAddress = address;
		mIncoming = incoming;
	}

	public String getAddress() {
		return mAddress;
	}

	public boolean isIncoming() {
		return mIncoming;
	}
}

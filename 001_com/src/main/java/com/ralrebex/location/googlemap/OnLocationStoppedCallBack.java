/*
 * Callback run once a stop has finished disconnecting the client.
 */
package com.ralrebex.location.googlemap;

public interface OnLocationStoppedCallBack {
	void callBack();
}

package com.ralrebex.location;

/** Called once the location source runs in its new mode. */
public interface OnLocationModeChangedCallback {
	void callback();
}

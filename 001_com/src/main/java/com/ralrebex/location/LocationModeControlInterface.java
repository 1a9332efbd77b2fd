package com.ralrebex.location;

/** A location source that can be restarted and switched to another location mode. */
public interface LocationModeControlInterface {
	void switchMode(int targetMode, OnLocationModeChangedCallback callback);

	void restart();
}

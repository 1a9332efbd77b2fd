package com.ralrebex.location.validator;

import android.os.Bundle;

/** Told when a provider's status changes. */
public interface GPSStatusChanged {
	void onStatusChanged(String provider, int status, Bundle extras);
}

package com.ralrebex.location.validator;

import android.location.Location;

/** Told every fix, valid or not. */
public interface LocationChanged {
	void onLocationChanged(Location location);
}

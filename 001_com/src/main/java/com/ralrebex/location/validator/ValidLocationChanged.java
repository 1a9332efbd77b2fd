package com.ralrebex.location.validator;

import android.location.Location;

/** Told every fix that passed validation. */
public interface ValidLocationChanged {
	void onValidLocationChanged(Location location);
}

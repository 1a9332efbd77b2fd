/*
 * Contract for a location provider that is started with a context, stopped, queried for its last
 * fix, and given listeners.
 */
package com.ralrebex.location.googlemap;

import android.content.Context;
import android.location.Location;

public interface GoogleApiLocationInterface {
	void start(Context context);

	void stop();

	Location getLocation();

	boolean addMyOnLocationChangedListener(
			MyOnLocationChangedListener onLocationChangedListener);

	boolean removeMyOnLocationChangedListener(
			MyOnLocationChangedListener onLocationChangedListener);
}

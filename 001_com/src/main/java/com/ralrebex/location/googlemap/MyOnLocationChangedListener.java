/*
 * Callback that receives a new Android Location from a provider.
 */
package com.ralrebex.location.googlemap;

import android.location.Location;

public interface MyOnLocationChangedListener {
	public abstract void onLocationChanged(Location location);

}

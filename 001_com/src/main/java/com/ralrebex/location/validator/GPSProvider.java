package com.ralrebex.location.validator;

/** Told when the GPS or network provider is switched on or off. */
public interface GPSProvider {
	void onProviderEnabled(String provider);

	void onProviderDisabled(String provider);
}

package com.ralrebex.location;

/**
 * The last position found, cleared when the way of locating changes.
 */
public class LocationData {
	public static double latitude;
	public static double longitude;
}

package com.ralrebex.location;

/** The last position shown on the keypad handsets' location screens (degrees; 0 when none). */
public class LocationData {
	public static double latitude = 0;
	public static double longitude = 0;
}

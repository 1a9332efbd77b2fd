package com.ralrebex.location;

/** The location mode chosen on the keypad handsets (0 off, 1 on). */
public class LocationSettings {
	private static final LocationSettings sInstance = new LocationSettings();
	public int locateMode = 0;

	public static LocationSettings getInstance() {
		return sInstance;
	}
}

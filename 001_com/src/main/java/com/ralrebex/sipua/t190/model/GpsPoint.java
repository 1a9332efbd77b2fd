package com.ralrebex.sipua.t190.model;

/**
 * A group member's position for the radar: longitude and latitude, and the offset from this
 * handset in kilometres (x east, y north).
 */
public class GpsPoint extends TargetLocation {

	private double x;
	private double y;
	private String name;

	public GpsPoint() {
	}

	public GpsPoint(int status, double x, double y, double longitude, double latitude, String name) {
		setStatus(String.valueOf(status));
		this.x = x;
		this.y = y;
		setLongitude(longitude);
		setLatitude(latitude);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

package com.ralrebex.sipua.t190.model;

/**
 * A point shown on the radar (RadarView): where it is and its status ("0" = offline).
 */
public class TargetLocation {

	private String status;
	private double longitude;
	private double latitude;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}

package com.ralrebex.sipua.hoot.bean;

/**
 * One fix of a recorded patrol route (Baidu bd09ll), with the speed (km/h) and time (ms) of the
 * step that reached it. Saved as JSON in the route database.
 */
public class RoutePoint {
	public double routeLat;
	public double routeLng;
	public double speed;
	public long time;

	public double getRouteLat() {
		return routeLat;
	}

	public void setRouteLat(double routeLat) {
		this.routeLat = routeLat;
	}

	public double getRouteLng() {
		return routeLng;
	}

	public void setRouteLng(double routeLng) {
		this.routeLng = routeLng;
	}
}

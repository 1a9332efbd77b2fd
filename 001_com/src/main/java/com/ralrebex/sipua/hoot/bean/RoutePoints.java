package com.ralrebex.sipua.hoot.bean;

import java.util.ArrayList;

/**
 * The route so far, posted on the EventBus by RouteService after each fix: the points, the texts
 * shown (time, distance, price) and the totals (metres, seconds) as text.
 */
public class RoutePoints {
	private final ArrayList<RoutePoint> routeList;
	private final String time;
	private final String distance;
	private final String price;
	private final String totalDistance;
	private final String totalTime;

	public RoutePoints(ArrayList<RoutePoint> routeList, String time, String distance, String price,
			String totalDistance, String totalTime) {
		this.routeList = routeList;
		this.time = time;
		this.distance = distance;
		this.price = price;
		this.totalDistance = totalDistance;
		this.totalTime = totalTime;
	}

	public ArrayList<RoutePoint> getRouteList() {
		return routeList;
	}

	public String getTime() {
		return time;
	}

	public String getDistance() {
		return distance;
	}

	public String getPrice() {
		return price;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public String getTotalTime() {
		return totalTime;
	}
}

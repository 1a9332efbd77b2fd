package com.ralrebex.sipua.hoot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Route points of a patrol: the planned line of a task, and (updatePointList) the points the
 * running patrol queues for upload.
 */
public class LoctionData {

	/** Filled by RouteService while a route patrol runs; uploaded as JSON when it ends. */
	public static List<Loction> updatePointList = new ArrayList<Loction>();

	/** One numbered point; coordinates as text, time in Unix seconds. */
	public static class Loction {
		private int num;
		private String lat;
		private String lon;
		private String time;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLon() {
			return lon;
		}

		public void setLon(String lon) {
			this.lon = lon;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}

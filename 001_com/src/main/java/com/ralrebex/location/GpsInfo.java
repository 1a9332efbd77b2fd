package com.ralrebex.location;

/**
 * One position to report: its id (E_id), longitude (gps_x) and latitude (gps_y) in degrees, speed
 * in m/s, height in m and the time of the fix in seconds since 1970.
 */
public class GpsInfo {
	public String E_id;
	public double gps_x;
	public double gps_y;
	public float gps_speed;
	public float gps_height;
	public long UnixTime;

	@Override
	public String toString() {
		return "GpsInfo [E_id=" + E_id + ", gps_x=" + gps_x + ", gps_y=" + gps_y + ", gps_speed=" + gps_speed
				+ ", gps_height=" + gps_height + ", UnixTime=" + UnixTime + "]";
	}
}

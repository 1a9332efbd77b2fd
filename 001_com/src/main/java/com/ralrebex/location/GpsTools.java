package com.ralrebex.location;

import android.location.Location;

import com.ralrebex.sipua.ui.Settings;

import java.util.List;

/**
 * Position helpers: the fixed-point form of coordinates used in messages (millionths of a degree),
 * speed between two fixes, and the path of an accepted fix to the server (stored in gps_info, sent
 * by {@link MyHandlerThread} through {@link GPSPacket}).
 */
public class GpsTools {
	/** Message type of a terminal's position report. */
	public static final int GPS_UPLOAD_TYPE = 129;

	public static double Previous_gps_x = 0.0;
	public static double Previous_gps_y = 0.0;
	private static Location sLastLocation;
	private static long sEidSeq = 0;

	/** Latitude in millionths of a degree, e.g. 39.9 gives 39900000. */
	public static int GetGPSX(double latitude) {
		return (int) Math.round(latitude * 1000000);
	}

	/** Longitude in millionths of a degree. */
	public static int GetGPSY(double longitude) {
		return (int) Math.round(longitude * 1000000);
	}

	public static double getX(int x) {
		return x / 1000000.0;
	}

	public static double getY(int y) {
		return y / 1000000.0;
	}

	/** The last accepted fix, null before the first. */
	public static Location getLocation() {
		return sLastLocation;
	}

	/** A new id for a position report: terminal number, time and a sequence number. */
	public static synchronized String getE_id() {
		sEidSeq++;
		return Settings.getUserName() + "-" + System.currentTimeMillis() + "-" + sEidSeq;
	}

	/** Speed in m/s from fix 1 (lon1, lat1 at second t1) to fix 2; 0 when the times are equal. */
	public static double getSpeed(double lon2, double lat2, long t2, double lon1, double lat1, long t1) {
		if (t2 == t1) {
			return 0;
		}
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0] / Math.abs(t2 - t1);
	}

	/** True when both fixes have the same position, accuracy and type (their time may differ). */
	public static boolean isSameBDlocationIgnoreTime(com.baidu.location.BDLocation a, com.baidu.location.BDLocation b) {
		if (a == null || b == null) {
			return false;
		}
		return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude()
				&& a.getRadius() == b.getRadius() && a.getLocType() == b.getLocType();
	}

	/** Location interval in seconds for the interval setting (seconds; 15 when unset). */
	public static int GetLocationTimeValByModel(int model) {
		return model > 0 ? model : 15;
	}

	/** An accepted fix: kept as the last position and queued for the report to the server. */
	public static void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		sLastLocation = location;
		Previous_gps_x = location.getLongitude();
		Previous_gps_y = location.getLatitude();
		GpsInfo info = new GpsInfo();
		info.E_id = getE_id();
		info.gps_x = location.getLongitude();
		info.gps_y = location.getLatitude();
		info.gps_speed = location.getSpeed();
		info.gps_height = (float) location.getAltitude();
		info.UnixTime = location.getTime() / 1000;
		GPSInfoDataBase.getInstance().insert(info);
	}

	/** Sends positions to the server now (the server acknowledges each id it stored). */
	public static void UploadGPSByTerminal(int type, List<GpsInfo> infos) {
		GPSPacket.getDefault().send(type, infos);
	}
}

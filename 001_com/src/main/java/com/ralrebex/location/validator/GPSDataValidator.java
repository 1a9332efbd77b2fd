package com.ralrebex.location.validator;

import android.content.Context;
import android.location.Location;

/**
 * Decides whether a new fix may be used, against the last valid one. A GPS fix needs enough
 * satellites in use, good DOP values (strict: both below 3; lenient: both below 5 and their sum
 * below 8), to lie at least the minimum distance from the last valid fix and not to imply an
 * impossible speed. A network fix needs an accuracy within the allowed radius and the same
 * distance and speed checks.
 */
public class GPSDataValidator {
	/** No land vehicle the terminals ride moves faster, m/s. */
	private static final double MAX_SPEED = 70;

	private boolean strictCheck;
	private int minimumDistance;
	private int numberOfSatellites;
	private double hdop;
	private double vdop;

	public GPSDataValidator(Context context) {
	}

	public void setStrictCheck(boolean strictCheck) {
		this.strictCheck = strictCheck;
	}

	public void setMinimumDistance(int minimumDistance) {
		this.minimumDistance = minimumDistance;
	}

	public void setNumberOfSatellites(int numberOfSatellites) {
		this.numberOfSatellites = numberOfSatellites;
	}

	public void setHDOP(double hdop) {
		this.hdop = hdop;
	}

	public void setVDOP(double vdop) {
		this.vdop = vdop;
	}

	public GPSReport validateGPSData(Location current, Location last) {
		if (numberOfSatellites < GPSService.GPS_VALID_LOCATION_MIN_SATELLITE) {
			return new GPSReport(GPSReport.ErrorReason.SATELLITE);
		}
		boolean dopValid = GPSService.checkDopValueValid(hdop) && GPSService.checkDopValueValid(vdop)
				&& (strictCheck ? hdop < 3 && vdop < 3 : hdop < 5 && vdop < 5 && hdop + vdop < 8);
		if (!dopValid) {
			return new GPSReport(GPSReport.ErrorReason.DOP);
		}
		return checkMovement(current, last);
	}

	public GPSReport validateNetworkData(Location current, Location last) {
		if (!current.hasAccuracy() || current.getAccuracy() > GPSService.getNetLocationAllowedAccuracy()) {
			return new GPSReport(GPSReport.ErrorReason.ACCURACY);
		}
		return checkMovement(current, last);
	}

	private GPSReport checkMovement(Location current, Location last) {
		if (last == null) {
			return new GPSReport(GPSReport.ErrorReason.NONE);
		}
		float distance = current.distanceTo(last);
		if (distance < minimumDistance) {
			return new GPSReport(GPSReport.ErrorReason.DISTANCE);
		}
		long seconds = Math.abs(current.getTime() - last.getTime()) / 1000;
		if (seconds > 0 && distance / seconds > MAX_SPEED) {
			return new GPSReport(GPSReport.ErrorReason.SPEED);
		}
		return new GPSReport(GPSReport.ErrorReason.NONE);
	}
}

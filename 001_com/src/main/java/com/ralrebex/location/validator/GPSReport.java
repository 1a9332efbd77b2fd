package com.ralrebex.location.validator;

/** The verdict on one fix: valid, or why not. */
public class GPSReport {
	public enum ErrorReason {
		NONE, SATELLITE, DOP, ACCURACY, DISTANCE, SPEED
	}

	private final ErrorReason errorReason;

	public GPSReport(ErrorReason errorReason) {
		this.errorReason = errorReason;
	}

	public boolean isSuccess() {
		return errorReason == ErrorReason.NONE;
	}

	public ErrorReason getErrorReason() {
		return errorReason;
	}
}

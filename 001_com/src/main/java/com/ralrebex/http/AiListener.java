package com.ralrebex.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks of {@link AihttpInterface}: one listener type per platform request.
 */
public class AiListener {

	/** A live stream was started: its address (and, for the platform relay, the device ids). */
	public interface livePlayStart {
		default void onlivestartstream(String url) {
		}

		default void onlivestartstream(String videoUrl, String imei, String comOnly) {
		}

		void error();
	}

	public interface livePlayStop {
		void onliveStopstream();

		void error();
	}

	/** The devices (or subordinate platforms) and their state; null when the request failed. */
	public interface liveStatus {
		void onStatuList(List<statu> list);
	}

	public interface liveUpdataIndexStart {
		void success(ArrayList<File> files);

		void error();
	}

	public interface liveUpdataFileStart {
		void success(String fileUrl, String fileId, String name, String contentType, int size);

		void error(String msg);

		void fault(String msg);
	}

	/** A conversation was created (its id) or deleted (""). */
	public interface Sessioncreationlistens {
		void success(String sessionId);

		void error();

		void fault();
	}

	/** One device of the live-video platform and its position. */
	public static class statu {
		private String deviceId;
		private String name;
		private boolean onLine;
		private double latitude;
		private double longitude;
		private double latitudeGcj02;
		private double longitudeGcj02;
		private double latitudeWgs84;
		private double longitudeWgs84;

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isOnLine() {
			return onLine;
		}

		public void setOnLine(boolean onLine) {
			this.onLine = onLine;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitudeGcj02() {
			return latitudeGcj02;
		}

		public void setLatitudeGcj02(double latitudeGcj02) {
			this.latitudeGcj02 = latitudeGcj02;
		}

		public double getLongitudeGcj02() {
			return longitudeGcj02;
		}

		public void setLongitudeGcj02(double longitudeGcj02) {
			this.longitudeGcj02 = longitudeGcj02;
		}

		public double getLatitudeWgs84() {
			return latitudeWgs84;
		}

		public void setLatitudeWgs84(double latitudeWgs84) {
			this.latitudeWgs84 = latitudeWgs84;
		}

		public double getLongitudeWgs84() {
			return longitudeWgs84;
		}

		public void setLongitudeWgs84(double longitudeWgs84) {
			this.longitudeWgs84 = longitudeWgs84;
		}
	}
}

package com.ralrebex.sipua.ui.http;

import com.ralrebex.sipua.ui.ai.presenter.ChatMessage;

import java.util.List;

/**
 * Callbacks of the AI, live-video and inspection requests of {@link AihttpInterface}, and the
 * records they deliver. Each callback has an empty default for every form, so a caller overrides
 * only the results it handles.
 */
public class AiListener {

	/** A live stream was started: its play URL (with the stream user and domain for GB28181). */
	public interface livePlayStart {
		default void onlivestartstream(String url) {
		}

		default void onlivestartstream(String url, String imei, String domain) {
		}

		default void error() {
		}
	}

	public interface livePlayStop {
		default void onliveStopstream() {
		}

		default void error() {
		}
	}

	/** Online state of the GB28181 devices; null when the server gave none. */
	public interface liveStatus {
		void onStatuList(List<statu> list);
	}

	public interface liveUpdataIndexStart {
		default void success(String path) {
		}

		default void error() {
		}
	}

	public interface liveUpdataFileStart {
		default void success(String url) {
		}

		default void success(String url, String fileId, String name, String type, int size) {
		}

		default void error() {
		}

		default void error(String path) {
		}

		default void fault(String message) {
		}
	}

	public interface liveUpdataFileStarttwo {
		default void success(String url, String fileId, String name, String path, int code) {
		}

		default void error(String message) {
		}

		default void fault(String message) {
		}
	}

	/** A recorded file is on the platform: its local path, file id, shooting end and begin, and its number. */
	public interface liveUpdataFileStarts {
		void success(String path, String fileId, String endTime, String beginTime, int number);

		void error(String path);

		void fault(String message);
	}

	public interface liveUpdataStarts {
		default void success(String path, int number) {
		}

		default void error(String path) {
		}

		default void fault(String message) {
		}
	}

	/** A chat session was created, changed or deleted (its id, or "" after a delete). */
	public interface Sessioncreationlistens {
		default void success(String id) {
		}

		default void error() {
		}

		default void fault() {
		}
	}

	public interface Sessioncreationlistlistens {
		default void success(List<records> recordsList) {
		}

		default void error() {
		}

		default void fault() {
		}
	}

	public interface Sessioncreationparticularslistens {
		default void success(List<ChatMessage> messages) {
		}

		default void error() {
		}

		default void fault() {
		}
	}

	/** A picture comparison (result and score) or an uploaded file (path and title). */
	public interface UpdataFileStart {
		default void success(String path, String title) {
		}

		default void success(String url) {
		}

		default void error() {
		}
	}

	public interface uploadingFileStart {
		default void success(String result, String score, String text) {
		}

		default void error() {
		}
	}

	public interface DownloadPhotoStart {
		default void success(String path) {
		}

		default void error() {
		}
	}

	public interface Dataacquisitionmonitoring {
		default void success() {
		}

		default void error() {
		}
	}

	public interface recordlisten {
		void onResponse(List<?> list);
	}

	public interface particularslisten {
		void onResponse(List<particulars> list);

		default void error() {
		}
	}

	/** A GB28181 device and where it is. */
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

	/** A chat session of the AI assistant: its id and title. */
	public static class records {
		private String deviceId;
		private String name;

		public records() {
		}

		public records(String deviceId, String name) {
			this.deviceId = deviceId;
			this.name = name;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** One checked point of an AI inspection record (as the server's JSON names it). */
	public static class particulars {
		private String prName;
		private String prResponsibility;
		private String prTaddress;
		private String prSaddress;
		private String prSimilarity;
		private String prEstimate;
		private String prRemark;

		public String getPrName() {
			return prName;
		}

		public String getPrResponsibility() {
			return prResponsibility;
		}

		public String getPrTaddress() {
			return prTaddress;
		}

		public String getPrSaddress() {
			return prSaddress;
		}

		public String getPrSimilarity() {
			return prSimilarity;
		}

		public String getPrEstimate() {
			return prEstimate;
		}

		public String getPrRemark() {
			return prRemark;
		}
	}
}

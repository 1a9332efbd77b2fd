package com.ralrebex.sipua.ui.safety.model.http;

import java.util.List;

/**
 * Callbacks and records of the point-inspection requests of {@link httpInterface} (getPoints,
 * getPointDetail, getInspectionStatus, inspection). Field names follow the server's JSON keys.
 */
public class httpListener {

	/** An inspection point of the menu: its id and name, and this screen's state of it. */
	public static class Form {
		private String id;
		private String inspectionPoint;
		/** Non-empty once the point's inspection period is over without a result. */
		private String timeOut;
		/** 0 not inspected, 1 passed, 2 failed. */
		private int isfinish;
		private boolean ischecked;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getInspectionPoint() {
			return inspectionPoint;
		}

		public void setInspectionPoint(String inspectionPoint) {
			this.inspectionPoint = inspectionPoint;
		}

		public String getTimeOut() {
			return timeOut;
		}

		public int getIsfinish() {
			return isfinish;
		}

		public void setIsfinish(int isfinish) {
			this.isfinish = isfinish;
		}

		public boolean isIschecked() {
			return ischecked;
		}

		public void setIschecked(boolean ischecked) {
			this.ischecked = ischecked;
		}
	}

	/**
	 * One point's details: the sample picture, the last inspection picture with its score, the
	 * result (JSON array text, e.g. ["合格"]) and the analysis (JSON object text, question → answer).
	 */
	public static class Decorate {
		private String id;
		private String inspectionPoint;
		private String standardPic;
		private String inspectionPicture;
		private String inspectionScore;
		private String inspectionResult;
		private String analysisResult;
		private String timeOut;

		public String getId() {
			return id;
		}

		public String getInspectionPoint() {
			return inspectionPoint;
		}

		public String getStandardPic() {
			return standardPic;
		}

		public String getInspectionPicture() {
			return inspectionPicture;
		}

		public String getInspectionScore() {
			return inspectionScore;
		}

		public String getInspectionResult() {
			return inspectionResult;
		}

		public String getAnalysisResult() {
			return analysisResult;
		}

		public String getTimeOut() {
			return timeOut;
		}
	}

	/** The inspection state of one day. */
	public static class date {
		private String date;
		private String status;

		public String getDate() {
			return date;
		}

		public String getStatus() {
			return status;
		}
	}

	public interface inspectionListener {
		void onResponse(List<Form> list);

		void error();
	}

	public interface inspectionDecorateListener {
		void onResponse(Decorate decorate);

		void error();
	}

	public interface inspectionStateListener {
		void onResponse(List<date> list);

		void error();
	}

	public interface inspectionTSListener {
		void onResponse();

		void error();
	}
}

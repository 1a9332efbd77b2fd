package com.welbeno.smbsdk.javabean;

import org.json.JSONObject;

/**
 * A successful answer of the voice-print service (the JSON fields of its reply).
 */
public class ResponseData {
	private String session_id;
	private String text;
	private String speaker_id;
	private boolean existed;
	private boolean passed;
	private double score;

	public static ResponseData fromJson(JSONObject json) {
		ResponseData data = new ResponseData();
		data.session_id = json.optString("session_id", null);
		data.text = json.optString("text", null);
		data.speaker_id = json.optString("speaker_id", null);
		data.existed = json.optBoolean("existed");
		data.passed = json.optBoolean("passed");
		data.score = json.optDouble("score", 0);
		return data;
	}

	public String getSession_id() { return session_id; }
	public String getText() { return text; }
	public String getSpeaker_id() { return speaker_id; }
	public boolean isExisted() { return existed; }
	public boolean isPassed() { return passed; }
	public double getScore() { return score; }
}

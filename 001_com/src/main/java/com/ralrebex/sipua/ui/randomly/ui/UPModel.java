package com.ralrebex.sipua.ui.randomly.ui;

/** One report of the shot-record list: its id, subject and time (Unix seconds, as text). */
public class UPModel {
	private String report_id;
	private String subject;
	private String time;

	public String getReport_id() {
		return report_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getTime() {
		return time;
	}
}

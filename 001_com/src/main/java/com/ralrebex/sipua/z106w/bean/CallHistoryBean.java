package com.ralrebex.sipua.z106w.bean;

import java.io.Serializable;

/**
 * One row of the call history: type 1 received, 2 dialed, 3 missed; calltype 0 audio, 1 system, 2 temporary group, 3 video call, 4 video upload, 5 video view.
 */
public class CallHistoryBean implements Serializable {

	private int id;
	private String name;
	private String number;
	private String callTime;
	private int type;
	private int calltype;
	private String callNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCalltype() {
		return calltype;
	}

	public void setCalltype(int calltype) {
		this.calltype = calltype;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}
}

package com.ralrebex.sipua.ui.contact;

/** One stored attendance punch (table record_history): where, when and its state. */
public class JLModel {
	private String address;
	private int state;
	private String time;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

package com.ralrebex.sipua.z106w.bean;

import java.io.Serializable;

/**
 * A receiver of a draft message: its number and the name found for it.
 */
public class DraftsReceiver implements Serializable {

	private String address;
	private String personName;

	public DraftsReceiver(String address, String personName) {
		this.address = address;
		this.personName = personName;
	}

	public String getAddress() {
		return address;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
}

package com.ralrebex.sipua.ui.anta;

/** A person picked for a meeting or invited by a normal call: name and number. */
public class Linkman {
	private String name;
	private String number;

	public Linkman(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}

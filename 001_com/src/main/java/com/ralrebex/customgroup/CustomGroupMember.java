package com.ralrebex.customgroup;

/** A member of a {@link CustomGroup}. */
public class CustomGroupMember {
	private String number;
	private String name;
	private String state;

	public CustomGroupMember() {
	}

	public CustomGroupMember(String number, String name, String state) {
		this.number = number;
		this.name = name;
		this.state = state;
	}

	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
}

package com.ralrebex.addressbook;

/** A member as the recording lists show it: number and display name. */
public class AddressBookMember {
	private String number;
	private String name;

	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}

package com.ralrebex.sipua.ui.lowsdk;

/**
 * A contact offered to the message and shortcut screens: name, number and online state ("0" is
 * offline). Built from the address book or from the phone's contacts.
 */
public class ContactPerson {
	private String contact_name;
	private String contact_num;
	private String state = "0";

	public String getContact_name() { return contact_name; }
	public void setContact_name(String contact_name) { this.contact_name = contact_name; }
	public String getContact_num() { return contact_num; }
	public void setContact_num(String contact_num) { this.contact_num = contact_num; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
}

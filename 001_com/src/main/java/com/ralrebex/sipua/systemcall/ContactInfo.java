package com.ralrebex.sipua.systemcall;

/**
 * A phone-book entry of the system contacts, used to show the caller's name on the GSM call
 * screens.
 */
public class ContactInfo {
	public String contact_name;
	public String contact_phone;
	/** First letter of the sort key, or "#". */
	public String sortKey;
	private int contact_id;

	public String getContact_name() {
		return contact_name;
	}

	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}
}

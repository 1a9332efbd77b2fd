package com.ralrebex.addressbook;

/** A department as the keypad screens list it: its id and name. */
public class ContactInfo {
	private String id;
	private String name;

	public ContactInfo() {
	}

	public ContactInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	@Override
	public String toString() {
		return "ContactInfo [id=" + id + ", name=" + name + "]";
	}
}

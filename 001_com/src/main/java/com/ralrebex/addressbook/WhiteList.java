package com.ralrebex.addressbook;

import java.io.Serializable;

/** One white list entry (table whitelist): a name and the phone number allowed to call. */
public class WhiteList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String wname;
	private String wphone;

	public String getWname() { return wname; }
	public void setWname(String wname) { this.wname = wname; }
	public String getWphone() { return wphone; }
	public void setWphone(String wphone) { this.wphone = wphone; }
}

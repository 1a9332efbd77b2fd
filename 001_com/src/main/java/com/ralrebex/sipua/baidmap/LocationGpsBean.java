package com.ralrebex.sipua.baidmap;

/** A place found by the address search: its name (blackName) and address. */
public class LocationGpsBean {
	public String blackName;
	public String address;
}

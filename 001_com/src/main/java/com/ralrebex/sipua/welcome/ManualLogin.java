package com.ralrebex.sipua.welcome;

/**
 * The manual login (user name and password at the manual script) part of Loginconfig: whether the server offers it and its address.
 */
public class ManualLogin {
	String enable;
	String url;

	public ManualLogin(String enable, String url) {
		this.enable = enable;
		this.url = url;
	}

	@Override
	public String toString() {
		return "ManualLogin [enable=" + enable + ", url=" + url + "]";
	}
}

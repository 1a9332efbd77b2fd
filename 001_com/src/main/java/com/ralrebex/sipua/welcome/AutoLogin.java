package com.ralrebex.sipua.welcome;

/**
 * The automatic login (device identity at the terminal script) part of Loginconfig: whether the server offers it and its address.
 */
public class AutoLogin {
	String enable;
	String url;

	public AutoLogin(String enable, String url) {
		this.enable = enable;
		this.url = url;
	}

	@Override
	public String toString() {
		return "AutoLogin [enable=" + enable + ", url=" + url + "]";
	}
}

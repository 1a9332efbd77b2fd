package com.ralrebex.net.util;

import com.ralrebex.sipua.SipUAApp;

/**
 * The network checks of StateChecker, under the name the keypad screens use.
 */
public class NetChecker extends StateChecker {

	/** Without telling the user. */
	public static boolean check() {
		return check(SipUAApp.getAppContext(), false);
	}
}

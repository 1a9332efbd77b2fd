/*
 * Final class with a private constructor and no other members.
 */
package com.ralrebex.sipua.google_play_services_lib;

public final class UnusedStub {
	private UnusedStub() {
	}
}

/*
 * Holds one nested callback interface with no-argument error and success hooks.
 */
package com.ralrebex.sipua.welcome.http;

public class Listener {
	
	public interface GetcmsaddressStart {
		public void error();
		public void success();
	}
}

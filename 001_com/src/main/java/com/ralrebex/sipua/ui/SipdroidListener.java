/*
 * Declares a single no-argument callback, onHangup, for implementers to provide.
 */
package com.ralrebex.sipua.ui;

public interface SipdroidListener {
	public void onHangup();
}

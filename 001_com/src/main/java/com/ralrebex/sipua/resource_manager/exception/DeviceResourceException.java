/*
 * Base checked exception for this package; three other exception types here extend it, so one
 * catch clause handles them all.
 */
package com.ralrebex.sipua.resource_manager.exception;

public class DeviceResourceException extends Exception {
	private static final long serialVersionUID = 1L;

	public DeviceResourceException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeviceResourceException(String message) {
		super(message);
	}
}

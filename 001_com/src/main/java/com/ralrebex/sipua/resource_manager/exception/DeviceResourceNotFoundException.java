/*
 * Checked exception taking a message and an optional cause; it is a DeviceResourceException, so
 * base-type handlers also receive it.
 */
package com.ralrebex.sipua.resource_manager.exception;

public class DeviceResourceNotFoundException extends DeviceResourceException {
	private static final long serialVersionUID = 1L;

	public DeviceResourceNotFoundException(String message) {
		super(message);
	}

	public DeviceResourceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}

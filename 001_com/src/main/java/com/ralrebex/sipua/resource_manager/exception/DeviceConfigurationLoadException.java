/*
 * Checked exception with a message and an optional cause; it extends DeviceResourceException, so
 * catching the base type covers it.
 */
package com.ralrebex.sipua.resource_manager.exception;

public class DeviceConfigurationLoadException extends DeviceResourceException {
	private static final long serialVersionUID = 1L;

	public DeviceConfigurationLoadException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeviceConfigurationLoadException(String message) {
		super(message);
	}
}

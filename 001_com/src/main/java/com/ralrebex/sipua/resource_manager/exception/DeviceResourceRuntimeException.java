/*
 * Unchecked exception outside the DeviceResourceException hierarchy: it need not be declared, and
 * catching that base type does not catch it.
 */
package com.ralrebex.sipua.resource_manager.exception;

public class DeviceResourceRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DeviceResourceRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeviceResourceRuntimeException(String message) {
		super(message);
	}
}

/*
 * Checked exception holding a message and an optional cause; as a DeviceResourceException subtype,
 * handlers of that base type also catch it.
 */
package com.ralrebex.sipua.resource_manager.exception;

public class AndroidResourceLoadException extends DeviceResourceException {
	private static final long serialVersionUID = 1L;

		public AndroidResourceLoadException(String message, Throwable cause) {
			super(message, cause);
		}

		public AndroidResourceLoadException(String message) {
			super(message);
		}
	}

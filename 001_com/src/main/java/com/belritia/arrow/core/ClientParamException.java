/*
 * Checked exception for client parameter errors, with or without a detail message.
 */
package com.belritia.arrow.core;

public class ClientParamException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClientParamException() {
		super();
	}
	public ClientParamException(String detailMessage) {
		super(detailMessage);
	}
}

package com.belritia.arrow.core;

/**
 * Thrown when the IM service is not bound yet.
 */
public class ServiceNotBindException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceNotBindException() {
		super();
	}
	public ServiceNotBindException(String detailMessage) {
		super(detailMessage);
	}
}

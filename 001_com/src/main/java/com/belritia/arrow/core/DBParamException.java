package com.belritia.arrow.core;

/**
 * Thrown when a database call gets a bad argument.
 */
public class DBParamException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBParamException() {
		super();
	}
	public DBParamException(String detailMessage) {
		super(detailMessage);
	}
}

package com.belritia.arrow.core;

/**
 * Thrown when a memory-cache call gets a bad argument.
 */
public class MemoryParamException extends Exception {
	private static final long serialVersionUID = 1L;

	public MemoryParamException() {
		super();
	}
	public MemoryParamException(String detailMessage) {
		super(detailMessage);
	}
}

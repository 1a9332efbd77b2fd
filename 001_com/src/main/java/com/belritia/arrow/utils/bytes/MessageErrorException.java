package com.belritia.arrow.utils.bytes;

/**
 * Thrown by MembufReader / MembufWriter when a buffer is too short or a value does not fit.
 */
public class MessageErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public MessageErrorException() {
		super();
	}

	public MessageErrorException(String detailMessage) {
		super(detailMessage);
	}
}

/*
 * Signals that a skin resource could not be found, carrying a message and optionally a cause; both
 * constructors hand their arguments straight to SkinException.
 */
package com.ralrebex.sipua.common.ui.skin.exception;

public class SkinResouceNotFoundException extends SkinException {
	private static final long serialVersionUID = 1L;

	public SkinResouceNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SkinResouceNotFoundException(String detailMessage) {
		super(detailMessage);
	}

}

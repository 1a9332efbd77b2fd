/*
 * Signals a failure while loading a skin resource, carrying a message and optionally a cause; both
 * constructors hand their arguments straight to SkinException.
 */
package com.ralrebex.sipua.common.ui.skin.exception;

public class SkinResouceLoadException extends SkinException {
	private static final long serialVersionUID = 1L;

	public SkinResouceLoadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SkinResouceLoadException(String detailMessage) {
		super(detailMessage);
	}

}

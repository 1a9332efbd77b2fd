package com.ralrebex.sipua.common.ui.skin.exception;

/** A skin's resources could not be used. */
public class SkinException extends Exception {
	private static final long serialVersionUID = 1L;

	public SkinException(String detailMessage) {
		super(detailMessage);
	}

	public SkinException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}

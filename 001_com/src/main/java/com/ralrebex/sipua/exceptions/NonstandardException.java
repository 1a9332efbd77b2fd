/*
 * A checked exception carrying a message and, optionally, the cause that triggered it.
 */
package com.ralrebex.sipua.exceptions;

public class NonstandardException extends Exception {
	public NonstandardException(String detailMessage) {
		super(detailMessage);
	}

	public NonstandardException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}


}

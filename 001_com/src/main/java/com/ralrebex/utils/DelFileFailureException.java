/*
 * Checked exception that deleteFiles throws when deleting a child file raises an error, wrapping
 * that cause.
 */
package com.ralrebex.utils;

public class DelFileFailureException  extends Exception{
	
	public DelFileFailureException(String message) {
		super(message);
	}
	
	public DelFileFailureException(String message, Throwable cause) {
		super(message, cause);
	}

}

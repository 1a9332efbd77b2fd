/*
 * Adds no-op onTimeout and onException hooks to CallBack, with message codes TIMEOUT (100001) and
 * ONEXCEPTION (100002) that select them.
 */
package com.ralrebex.sipua.inspect.service;

public abstract class ExtendCallBack implements CallBack {
	static final int sBeginCode = 100000;
	public static final int TIMEOUT = sBeginCode + 1;
	public static final int ONEXCEPTION = sBeginCode + 2;

	public void onTimeout() {

	}
	public void onException() {

	}
	
	
}

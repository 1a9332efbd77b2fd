/*
 * Logout reply (command 262) with an empty body; fromBytes prints the array reference and returns
 * true without calling the base parser.
 */
package com.belritia.arrow.core.message.login;

import com.belritia.arrow.core.message.base.ArrowResponse;

public class LogOutResponse extends ArrowResponse {
	
	public LogOutResponse() {
		super((short) 262);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		System.out.println(data);

		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		return new byte[0];
	}
	
}

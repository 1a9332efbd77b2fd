package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowMessage;

/**
 * A frame (or JSON) whose command id this client does not know; only the header is read.
 */
public class UnknownMessage extends ArrowMessage {

	public UnknownMessage() {
		super();
	}

	@Override
	protected byte[] toDetailBytes() {
		return EMPTY_BYTES;
	}
}

/*
 * Reply to DeleteUserRequest under code 276, with a body that is only the request id, written as
 * one long.
 */
package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteUserResponse extends NotifyBaseResponse {

	public DeleteUserResponse() {
		super((short) 276);
	}

	@Override
	public boolean fromBytes(byte[] src) {
		if (!super.fromBytes(src))
			return false;

		// Decoding of the body is handed to readRequestId, starting at serverResponseOffset().
		int index = serverResponseOffset();

		readRequestId(src, index);
		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> targets = new ArrayList<BytePair>();
		targets.add(new BytePair(long.class, getRequestId()));

		return BytesUtils.value2ByteArray(targets);
	}

}

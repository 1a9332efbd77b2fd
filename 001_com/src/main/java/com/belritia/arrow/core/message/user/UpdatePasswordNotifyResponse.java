/*
 * Reply to UpdatePasswordNotifyRequest under code 280, holding only the request id, which
 * toDetailBytes writes as one long and fromBytes reads back from serverResponseOffset().
 */
package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdatePasswordNotifyResponse extends ArrowResponse {

	private long requestId;

	public UpdatePasswordNotifyResponse() {
		super((short) 280);
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> pairs = new ArrayList<BytePair>();
		pairs.add(new BytePair(long.class, requestId));
		return BytesUtils.value2ByteArray(pairs);
	}

	@Override
	public boolean fromBytes(byte[] src) {
		BytesUtils.BytesIndexObject serverResponse = new BytesUtils.BytesIndexObject(
				serverResponseOffset());
		// Returns true once the long is read; the id is kept in this class's own field.
		requestId = (Long) BytesUtils.byteArray2Value(Long.class, src, serverResponse);
		return true;
	}

}

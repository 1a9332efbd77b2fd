/*
 * Reply holding just the long request id, which toDetailBytes writes and fromBytes reads back
 * after the base header check.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupInfoResponse extends ArrowResponse {

	public ReceiveGroupInfoResponse() {
		super((short)792);
	}

	private long requestId;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		// Reading begins at serverResponseOffset(); if super.fromBytes rejects the data, requestId
		// keeps its previous value.
		BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
		requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> bytesList = new ArrayList<>();
		bytesList.add(new BytePair(long.class, requestId));
		return BytesUtils.value2ByteArray(bytesList);
	}
}

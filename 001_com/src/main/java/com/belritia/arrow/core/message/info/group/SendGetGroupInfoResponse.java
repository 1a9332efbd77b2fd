/*
 * Reply holding only the long request id, which SendGetGroupInfoRequest.createResponse copies from
 * the request. toDetailBytes and fromBytes encode that id as a single long.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupInfoResponse extends ArrowResponse {

	private long requestId;

	public SendGetGroupInfoResponse() {
		super((short)784);
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if(!super.fromBytes(data)) {
			return false;
		}
		// Parsing starts at serverResponseOffset(), and only after the base class accepts the
		// data.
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

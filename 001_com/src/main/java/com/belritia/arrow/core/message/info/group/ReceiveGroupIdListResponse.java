/*
 * Reply that carries only the long request id: ReceiveGroupIdListRequest.createResponse fills it
 * in, toDetailBytes writes it and fromBytes reads it back.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupIdListResponse extends ArrowResponse {

	private long requestId;

	public ReceiveGroupIdListResponse() {
		super((short)804);
	}
	
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> bytesList = new ArrayList<>();
		bytesList.add(new BytePair(long.class, requestId));
		return BytesUtils.value2ByteArray(bytesList);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if(!super.fromBytes(data)) {
			return false;
		}
		
		// The id is read at the base class's serverResponseOffset(), and only after
		// super.fromBytes accepts the data; otherwise requestId keeps its previous value.
		BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
		requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
		return true;
	}

}

/*
 * Abstract base for notify responses that holds the id of the request being answered and can read
 * it from raw bytes.
 */
package com.belritia.arrow.core.message.notify;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.utils.BytesUtils;

public abstract class NotifyBaseResponse extends ArrowResponse {
	
	protected long requestId;
	
	
	public NotifyBaseResponse(short versionTypeBytes) {
		super(versionTypeBytes);
	}

	/**
	 * Reads a long at offset and stores it as requestId; no index object is moved, so callers keep
	 * track of the position themselves.
	 */
	public void readRequestId(byte[] recvBytes, int offset){
		long msgId = BytesUtils.byteArray2Long(recvBytes, offset);
		setRequestId(msgId);
	}


	public long getRequestId() {
		return requestId;
	}


	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	
}

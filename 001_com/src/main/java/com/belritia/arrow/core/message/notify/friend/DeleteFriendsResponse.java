/*
 * Reply to a friend-removal notification holding the request id and the sender id, written and
 * read as a long followed by an int.
 */
package com.belritia.arrow.core.message.notify.friend;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteFriendsResponse extends NotifyBaseResponse{

	/**
	 * Sender id echoed back from the request.
	 */
	private int sourceId;

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	
	public DeleteFriendsResponse() {
		super((short) 516);
	}
	
	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> valuePairs = new ArrayList<BytePair>();
		// requestId is the inherited field, filled by DeleteFriendsRequest.createResponse or by
		// fromBytes.
		valuePairs.add(new BytePair(long.class, this.getRequestId()));
		valuePairs.add(new BytePair(int.class, sourceId));
		return BytesUtils.value2ByteArray(valuePairs);
	}
	
	@Override
	public boolean fromBytes(byte[] rawBytes) {
		// A failed base parse returns false and leaves requestId and sourceId unchanged.
		if(!super.fromBytes(rawBytes)){
			return false;
		}
		int offset = serverResponseOffset();
		
		// Reads requestId, then sourceId, starting at offset with one shared index.
		BytesUtils.BytesIndexObject idxObj = new BytesUtils.BytesIndexObject(offset);
		requestId = (long)BytesUtils.byteArray2Value(Long.class, rawBytes, idxObj);
		sourceId = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		return true;
	}
	
}

/*
 * Asks for a user to be removed under code 275, carrying a request id and the id of the user to
 * delete. The body is a long then an int, written by toDetailBytes and read back in that order by
 * fromBytes once the base class has accepted its part. createResponse returns a DeleteUserResponse
 * with the same request id.
 */
package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteUserRequest extends ArrowRequest {

	private long requestId;

	/**
	 * 目标ID
	 */
	private int deleteUserId;

	@Override
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	/**
	 * getSourceId and setSourceId read and write deleteUserId; there is no separate source field.
	 */
	public int getSourceId() {
		return deleteUserId;
	}

	public void setSourceId(int deleteUserId) {
		this.deleteUserId = deleteUserId;
	}

	public DeleteUserRequest() {
		super((short) 275);
	}

	@Override
	public ArrowResponse createResponse() {
		DeleteUserResponse response = new DeleteUserResponse();
		response.setRequestId(getRequestId());
		return response;
	}

	@Override
	public byte[] toDetailBytes() {
		List<BytePair> values = new ArrayList<BytePair>();
		values.add(new BytePair(long.class, requestId));
		values.add(new BytePair(int.class, deleteUserId));
		return BytesUtils.value2ByteArray(values);
	}

	@Override
	public boolean fromBytes(byte[] src) {
		if (!super.fromBytes(src))
			return false;

		BytesUtils.BytesIndexObject serverIndex = new BytesUtils.BytesIndexObject(
				serverResponseOffset());

		requestId = (Long) BytesUtils.byteArray2Value(Long.class, src, serverIndex);
		deleteUserId = (Integer) BytesUtils.byteArray2Value(Integer.class, src, serverIndex);
		return true;
	}
}

/*
 * Response holding a request id and a group id. AllowOrDisallowUserAddedToGroupResponse extends it
 * and reuses its byte layout under a different code.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class AllowOrDisallowInvitedToGroupResponse2 extends NotifyBaseResponse {
	private int groupId;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public AllowOrDisallowInvitedToGroupResponse2() {
		this((short) 850);
	}

	/**
	 * Package-private so that subclasses in this package can pass their own code, as
	 * AllowOrDisallowUserAddedToGroupResponse does with 788; the public constructor uses 850.
	 */
	AllowOrDisallowInvitedToGroupResponse2(short messageId) {
		super(messageId);
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> keys = new ArrayList<BytePair>();
		keys.add(new BytePair(long.class, getRequestId()));
		keys.add(new BytePair(int.class, groupId));
		return BytesUtils.value2ByteArray(keys);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());

		// The request id is restored through setRequestId, and then the group id is read from the
		// position the shared index has reached.
		setRequestId((Long) BytesUtils.byteArray2Value(Long.class, data, index));
		this.groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);

		return true;
	}
}

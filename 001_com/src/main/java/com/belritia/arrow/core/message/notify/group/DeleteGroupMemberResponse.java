/*
 * Response carrying a request id and a group id under code 776. They are written by toDetailBytes
 * and read by fromBytes after the base class's bytes.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupMemberResponse extends NotifyBaseResponse {
	private int groupId;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> keys = new ArrayList<BytePair>();
		// The request id comes from the base class through getRequestId, and fromBytes restores it
		// with setRequestId.
		keys.add(new BytePair(long.class, getRequestId()));
		keys.add(new BytePair(int.class, groupId));
		return BytesUtils.value2ByteArray(keys);
	}

	public DeleteGroupMemberResponse() {
		super((short) 776);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		// The request id, then the group id, as toDetailBytes writes them.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());
		setRequestId((Long) BytesUtils.byteArray2Value(Long.class, data, index));
		this.groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		return true;
	}

}

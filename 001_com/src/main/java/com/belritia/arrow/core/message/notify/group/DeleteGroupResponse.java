/*
 * Answers DeleteGroupRequest with the request id and group id under code 772. Both are written and
 * read in that order after the base class's bytes.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeleteGroupResponse extends NotifyBaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private int groupId;

	public DeleteGroupResponse() {
		super((short) 772);
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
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
		// If the base parse fails, this returns false at once and groupId keeps its earlier value.
		if (!super.fromBytes(data)) {
			return false;
		}
		// The request id is restored through setRequestId, the inherited accessor that
		// toDetailBytes reads back with getRequestId.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());

		setRequestId((Long) BytesUtils.byteArray2Value(Long.class, data, index));
		groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);

		return true;
	}
}

/*
 * Reply to a group-info change, passed 790 to the base class, whose body is the request id as a
 * long followed by the group id as an int.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyGroupInfoResponse extends NotifyBaseResponse {

	public ModifyGroupInfoResponse() {
		super((short) 790);
	}

	private int groupId;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public boolean fromBytes(byte[] src) {
		if (!super.fromBytes(src))
			return false;
		// Reads in the same order toDetailBytes writes, request id then group id, starting from
		// serverResponseOffset().
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());
		setRequestId((Long) BytesUtils.byteArray2Value(Long.class, src, index));
		groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, src, index);
		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> values = new ArrayList<BytePair>();
		values.add(new BytePair(long.class, getRequestId()));
		values.add(new BytePair(int.class, groupId));
		return BytesUtils.value2ByteArray(values);
	}

}

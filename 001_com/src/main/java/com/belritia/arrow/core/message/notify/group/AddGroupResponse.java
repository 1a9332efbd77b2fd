/*
 * Answers AddGroupRequest with a request id, a result code and a group id, under code 770. They
 * are written and read in that order after the base class's bytes.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class AddGroupResponse extends NotifyBaseResponse {
	private int result;
	private int groupId;

	public AddGroupResponse() {
		super((short) 770);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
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
		// The request id comes from the base class through getRequestId, and fromBytes writes the
		// same inherited field directly.
		keys.add(new BytePair(long.class, getRequestId()));
		keys.add(new BytePair(int.class, result));
		keys.add(new BytePair(int.class, groupId));
		return BytesUtils.value2ByteArray(keys);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		// Reads start at serverResponseOffset and follow toDetailBytes: request id, then result,
		// then group id.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());

		requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		result = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		return true;
	}
}

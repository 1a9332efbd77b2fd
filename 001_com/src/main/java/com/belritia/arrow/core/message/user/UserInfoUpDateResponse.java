package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes 264 to the base class. The body is only the requestId, written and read as one long from
 * serverResponseOffset().
 */
public class UserInfoUpDateResponse extends NotifyBaseResponse {

	public UserInfoUpDateResponse() {
		super((short) 264);
	}

	@Override
	public boolean fromBytes(byte[] src) {
		if (!super.fromBytes(src))
			return false;
		int index = serverResponseOffset();
		BytesUtils.BytesIndexObject serverIndex = new BytesUtils.BytesIndexObject(index);
		setRequestId((Long) BytesUtils.byteArray2Value(Long.class, src, serverIndex));
		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> targets = new ArrayList<BytePair>();
		targets.add(new BytePair(long.class, getRequestId()));
		return BytesUtils.value2ByteArray(targets);
	}

}

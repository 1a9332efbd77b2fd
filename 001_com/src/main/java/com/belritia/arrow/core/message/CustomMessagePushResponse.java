/*
 * Acknowledges a custom push. It uses command 1538 and carries the request id, held by the base
 * class, and a source id. The body is a long followed by an int, which mirrors the first two
 * fields of CustomMessagePushRequest.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.base.CustomPushBaseResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器推送客户端自定义消息
 * requestId 即消息ID
 *
 */
public class CustomMessagePushResponse extends CustomPushBaseResponse {
	private int sourceId;

	public CustomMessagePushResponse() {
		super(CommandDefine.SEND_NOTIFYCATION_RESPONSE);
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public boolean fromBytes(byte[] bytes) {
		if (!super.fromBytes(bytes)) {
			return false;
		}

		int offset = serverResponseOffset();
		BytesUtils.BytesIndexObject indexObject = new BytesUtils.BytesIndexObject(offset);
		// The id is stored through the base-class setter, so getRequestId returns the decoded
		// value.
		setRequestId((long) BytesUtils.byteArray2Value(Long.class, bytes, indexObject));
		sourceId = (int) BytesUtils.byteArray2Value(Integer.class, bytes, indexObject);

		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> items = new ArrayList<>();
		// The encode order, long request id then int source id, must match the reads in fromBytes.
		items.add(new BytePair(long.class, getRequestId()));
		items.add(new BytePair(int.class, sourceId));

		return BytesUtils.value2ByteArray(items);
	}
}

/*
 * Reply to a one-to-one send. It carries the result, message id, date-time, originating request id
 * and the sender's id. The first four are inherited fields that the overrides here read and write
 * directly, and sourceId is the only field declared here. Besides its byte layout, written by
 * toDetailBytes and read by fromBytes, it implements Java Serializable.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 发送信息响应
public class SendMessageResponse extends MessageBaseResponse implements Serializable {
	/**
	 * Fixed at 1L; changing it stops instances serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Sender's user id, set by SendMessageRequest.createResponse and placed last on the wire.
	 */
	private int sourceId;

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public int getResult() {
		return result;
	}

	@Override
	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public long getMessageId() {
		return messageId;
	}

	@Override
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	@Override
	public long getDateTime() {
		return dateTime;
	}

	@Override
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public long getSendMessageRequestId() {
		return sendMessageRequestId;
	}

	@Override
	public void setSendMessageRequestId(long sendMessageRequestId) {
		this.sendMessageRequestId = sendMessageRequestId;
	}

	public SendMessageResponse() {
		super((short) 1026);
	}

	@Override
	protected byte[] toDetailBytes() {
		// Written order: result, messageId, dateTime, request id, sourceId; fromBytes reads the same.
		List<BytePair> pairList = new ArrayList<BytePair>();
		pairList.add(new BytePair(int.class, result));
		pairList.add(new BytePair(long.class, messageId));
		pairList.add(new BytePair(long.class, dateTime));
		pairList.add(new BytePair(long.class, sendMessageRequestId));
		pairList.add(new BytePair(int.class, sourceId));
		return BytesUtils.value2ByteArray(pairList);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		// Reads directly from serverResponseOffset() without calling the base fromBytes first, and
		// returns true once the five reads complete.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
		this.result = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.messageId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.dateTime = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.sendMessageRequestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.sourceId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		return true;
	}
}

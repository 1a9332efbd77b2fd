/*
 * Carries the outcome of a group send: result, group id, message id, date-time and the originating
 * request id. toDetailBytes packs these as a BytePair list through BytesUtils. fromBytes first
 * lets the base class parse its part, then reads the same five values back in the same order,
 * starting at serverResponseOffset(). Every field except groupId is inherited from
 * MessageBaseResponse, and the overrides here simply read and write those inherited fields.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGroupMessageResponse extends MessageBaseResponse {

	// result_type		result;	//消息发送成功
	// int				groupId;	//群id
	// uint64_t		    messageId;	//消息id
	// int64_t			dateTime;	//发送时间
	// uint64_t			requestId;	//消息发送请求id
	private int groupId;

	@Override
	public long getMessageId() {
		return messageId;
	}

	@Override
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	@Override
	public int getResult() {
		return result;
	}

	@Override
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * groupId is stored as an int and this getter widens it to long, so any int value comes back
	 * unchanged.
	 */
	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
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

	/**
	 * Each class in this package passes its own distinct short to the base constructor; this one
	 * passes 1028.
	 */
	public SendGroupMessageResponse() {
		super((short) 1028);
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> pairList = new ArrayList<BytePair>();
		// Order and types here are the wire layout (int, int, long, long, long), and fromBytes
		// must read them in exactly this sequence.
		pairList.add(new BytePair(int.class, result));
		pairList.add(new BytePair(int.class, groupId));
		pairList.add(new BytePair(long.class, messageId));
		pairList.add(new BytePair(long.class, dateTime));
		pairList.add(new BytePair(long.class, sendMessageRequestId));
		return BytesUtils.value2ByteArray(pairList);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		// If the base parse fails, false is returned and no field of this class is touched.
		if (super.fromBytes(data) == false) {
			return false;
		}
		// Parsing starts where the base class's portion ends. The index object is advanced by each
		// read, so the five reads take consecutive slots.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
		this.result = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.messageId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.dateTime = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.sendMessageRequestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		return true;
	}

	@Override
	public String toString() {
		return "SendGroupMessageResponse [result=" + result + ", groupId=" + groupId + ", messageId=" + messageId + ", dateTime="
				+ dateTime + ", sendMessageRequestId=" + sendMessageRequestId + "]";
	}
}

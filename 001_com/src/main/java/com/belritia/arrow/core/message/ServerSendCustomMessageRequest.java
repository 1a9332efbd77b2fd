/*
 * Server-originated custom message: a server id, target user, message id, raw byte content, send
 * time and a 16-bit format. toDetailBytes writes them in that order, with the content as a byte
 * array. fromBytes runs the base parse and then reads them back. The message id also serves as the
 * request id, and createResponse builds a ServerSendCustomMessageResponse from result 0, the
 * current time in milliseconds and that id. main builds a sample request and passes its detail
 * bytes to fromBytes.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerSendCustomMessageRequest extends ArrowRequest{
	
	// uint16_t		serverId;	//应用ID
	// int			targetId;	//接收消息用户id
	// uint64_t 	msgId;		//消息id
	// int16_t		msgType;  	//自定义消息类型
	// uint64_t 	timeStamp; 	//发送时间
	private short		serverId;
	private int			targetId;
	private long		messageId;
	/**
	 * Content is kept as opaque bytes, not text, so any character encoding is left to the caller.
	 */
	private byte[] messageContent;
	private long		sendTime;
	private short		messageFormat;	// 2字节
	
	public ServerSendCustomMessageRequest() {
		super((short) 1031);
	}
	
	/**
	 * Returns the message id itself, so setMessageId also changes what getRequestId reports.
	 */
	@Override
	public long getRequestId() {
		return this.messageId;
	}
	
	@Override
	public ArrowResponse createResponse() {
		ServerSendCustomMessageResponse response = new ServerSendCustomMessageResponse();
		response.setResult(0);
		// The send time is stamped from System.currentTimeMillis() when the response is created,
		// not copied from this request's sendTime.
		response.setSendTime(System.currentTimeMillis());
		response.setMsgId(messageId);
		return response;
	}
	
	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> pairList = new ArrayList<BytePair>();
		// Layout is short, int, long, byte[], long, short. The variable-length content sits in the
		// middle, so fromBytes must read it before sendTime and messageFormat.
		pairList.add(new BytePair(short.class, serverId));
		pairList.add(new BytePair(int.class, targetId));
		pairList.add(new BytePair(long.class, messageId));
		pairList.add(new BytePair(byte[].class, messageContent));
		pairList.add(new BytePair(long.class, sendTime));
		pairList.add(new BytePair(short.class, messageFormat));
		return BytesUtils.value2ByteArray(pairList);
	}
	
	@Override
	public boolean fromBytes(byte[] data) {
		if (super.fromBytes(data) == false) {
			return false;
		}
		// Reads start at serverResponseOffset() once the base parse accepts the data. The shared
		// index carries the position past the variable-length content.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
		this.serverId = (Short) BytesUtils.byteArray2Value(Short.class, data, index);
		this.targetId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.messageId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.messageContent = (byte[])BytesUtils.byteArray2Value(byte[].class, data, index);
		this.sendTime = (Long)BytesUtils.byteArray2Value(Long.class, data, index);
		this.messageFormat = (Short)BytesUtils.byteArray2Value(Short.class, data, index);
		return true;
	}

	public short getServerId() {
		return serverId;
	}

	public void setServerId(short serverId) {
		this.serverId = serverId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public short getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(short messageFormat) {
		this.messageFormat = messageFormat;
	}

	public byte[] getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(byte[] messageContent) {
		this.messageContent = messageContent;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	
	/**
	 * Builds a request with sample values: message id 1700, server 1, format 1, target 100525 and
	 * the four bytes of "aaaa". It then hands the output of toDetailBytes to fromBytes; nothing is
	 * printed or returned.
	 */
	public static void main(String[] args) {
		ServerSendCustomMessageRequest request = new ServerSendCustomMessageRequest();
		request.setMessageId(1700);
		request.setSendTime(System.currentTimeMillis());
		request.setServerId((short)1);
		request.setMessageFormat((short)1);
		request.setTargetId(100525);
		request.setMessageContent("aaaa".getBytes());
		request.fromBytes(request.toDetailBytes());
	}
	
}

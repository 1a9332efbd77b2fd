package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;

/**
 * Base of the answers to chat messages: result (0 = ok), the server message id, the server time
 * and the id of the request it answers.
 */
public class MessageBaseResponse extends ArrowResponse {

	protected int result;

	protected long messageId;

	protected long dateTime;

	protected long sendMessageRequestId;

	public MessageBaseResponse(short commandId) {
		super(commandId);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public long getSendMessageRequestId() {
		return sendMessageRequestId;
	}

	public void setSendMessageRequestId(long sendMessageRequestId) {
		this.sendMessageRequestId = sendMessageRequestId;
	}
}

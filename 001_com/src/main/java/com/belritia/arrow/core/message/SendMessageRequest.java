/*
 * Outgoing text message from one user to another. The constructor sets the format to TEXT and
 * draws a server message id from MessageIdCreator's singleton before any other field is set.
 * toDetailBytes writes receiver, sender, message id, format, content and send time. fromBytes runs
 * the base parse first and then reads the same six values back. createResponse returns a
 * SendMessageResponse with result 0, carrying this message id and the sender.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

//发送信息
public class SendMessageRequest extends MessageBaseRequest {
	/**
	 * Sender's user id, exposed through getSourceId/setSourceId instead of under its field name.
	 */
	private int sendMessageUserId;

	public int getSourceId() {
		return sendMessageUserId;
	}

	public void setSourceId(int sourceId) {
		this.sendMessageUserId = sourceId;
	}

	public SendMessageRequest() {
		super((short) 1025);
		this.messageFormat = MessageFormat.TEXT;
		this.serverMessageId = MessageIdCreator.instance().createId();
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> pairList = new ArrayList<BytePair>();
		// The receiver goes before the sender on the wire, and fromBytes reads them in that same
		// order.
		pairList.add(new BytePair(int.class, this.receiveMessageUserId));
		pairList.add(new BytePair(int.class, this.sendMessageUserId));
		pairList.add(new BytePair(long.class, this.serverMessageId));
		pairList.add(new BytePair(MessageFormat.class, this.messageFormat));
		pairList.add(new BytePair(String.class, this.messageContent));
		pairList.add(new BytePair(long.class, this.sendTime));
		return BytesUtils.value2ByteArray(pairList);
	}

	@Override
	public ArrowResponse createResponse() {
		SendMessageResponse response = new SendMessageResponse();
		// Only result, message id and source id are set; the response's date-time and request id
		// are not assigned here.
		response.setResult(0);
		response.setMessageId(this.getServerMessageId());
		response.setSourceId(this.getSourceId());
		return response;
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (super.fromBytes(data) == false) {
			return false;
		}
		// Runs only after the base parse succeeds, and reading begins at serverResponseOffset(),
		// after the base portion.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
		this.receiveMessageUserId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.sendMessageUserId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.serverMessageId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.messageFormat = (MessageFormat) BytesUtils.byteArray2Value(MessageFormat.class, data, index);
		this.messageContent = (String) BytesUtils.byteArray2Value(String.class, data, index);
		this.sendTime = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		return true;
	}

}

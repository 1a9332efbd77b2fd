/*
 * Holds the fields shared by chat message requests: the receiving user id, send time, text, file
 * URL text, a format, a server-assigned id, a local chat id and a send status. The constructor
 * stamps each new instance with a chat message id from the MessageIdCreator singleton and with the
 * current time. Setters can overwrite both values, for example when an object is rebuilt from
 * stored data. getRequestId exposes the server message id, not the chat id. A static helper
 * extracts the file name from a "###"-joined string.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.utils.StringUtil;

public class MessageBaseRequest extends ArrowRequest {
	
	protected int receiveMessageUserId; 
	protected long sendTime;
	/**
	 * The text and file URL fields start as empty strings rather than null.
	 */
	protected String messageContent = "";
	protected String fileUrlContent = ""; 
	protected MessageFormat messageFormat; 
	protected long serverMessageId;
	protected long chatMessageId; //聊天消息ID
	protected MessageStatus sendStatus;
	
	public MessageBaseRequest(short command) {
		super(command);
		// Each construction draws a new id from the shared creator, so even instances that are
		// later overwritten with setChatMessageId still consume an id.
		this.chatMessageId = MessageIdCreator.instance().createId();
		sendTime = System.currentTimeMillis();
	}
	
	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
 
	/**
	 * These accessors read and write receiveMessageUserId, the receiving user's id.
	 */
	public int getUserId() {
		return receiveMessageUserId;
	}

	public void setUserId(int userId) {
		this.receiveMessageUserId = userId;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		this.messageFormat = messageFormat;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getFileUrlContent() {
		return fileUrlContent;
	}

	public void setFileUrlContent(String fileUrlContent) {
		this.fileUrlContent = fileUrlContent;
	}

	public long getServerMessageId() {
		return serverMessageId;
	}

	public void setServerMessageId(long serverMessageId) {
		this.serverMessageId = serverMessageId;
	}

	/**
	 * This is the server message id, which stays 0 until setServerMessageId is called;
	 * chatMessageId is not used here.
	 */
	@Override
	public long getRequestId() {
		return serverMessageId;
	}

	@Override
	public ArrowResponse createResponse() {
		return null;
	}

	public long getChatMessageId() {
		return chatMessageId;
	}

	public void setChatMessageId(long chatMessageId) {
		this.chatMessageId = chatMessageId;
	}

	/**
	 * Returns the text after the last "###". For example, "a###b###photo.png" gives "photo.png".
	 * Text without the marker is returned whole, and input that StringUtil.isEmpty reports as
	 * empty gives null.
	 */
	public static String getChatFileName(String fileName) {
		if(StringUtil.isEmpty(fileName)) {
			return null;
		}
		int index = fileName.lastIndexOf("###");
		if(index < 0) {
			return fileName;
		}
		return fileName.substring(index + "###".length());
	}

	@Override
	protected byte[] toDetailBytes() {
		return null;
	}

	public MessageStatus getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(MessageStatus sendStatus) {
		this.sendStatus = sendStatus;
	}
	 
	
}

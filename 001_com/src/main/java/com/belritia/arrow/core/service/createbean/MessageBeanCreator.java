package com.belritia.arrow.core.service.createbean;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;

/**
 * Static factories that build the local ChatInfo row and the outgoing request for one message. In
 * both, isGroup decides whether the target id is used as a group id or as a user/friend id.
 */
public class MessageBeanCreator {

	public static ChatInfo createChatInfo(long messageId, int userId,
			boolean isGroup, long sendTime, String content,
			MessageFormat format, boolean inComing) {
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setChatMessageId(messageId);

		if (isGroup) {
			chatInfo.setGroupId(userId);
		} else {
			chatInfo.setFriendId(userId);
		}

		chatInfo.setSendTime(sendTime);
		chatInfo.setContent(content);
		chatInfo.setMessageFormat(format);
		chatInfo.setComing(inComing);

		return chatInfo;
	}
	
	public static ArrowMessage createArrowMessage(int sendTo, boolean isGroup,
			long msgServerId, String strMsg, MessageFormat format,
			long messageId) {
		MessageBaseRequest message = null;
		if (isGroup == false) { // 用户
			SendMessageRequest msg = new SendMessageRequest();
			message = msg;
			msg.setChatMessageId(messageId);
			// Both the chat and server message ids take messageId. contains() compares server ids,
			// and the response manager compares chat ids, so the two lookups see the same value.
			msg.setServerMessageId(messageId);
			msg.setMessageContent(strMsg);
			msg.setMessageFormat(format);
			msg.setUserId(sendTo);
		} else { // 群组
			SendGroupMessageRequest msg = new SendGroupMessageRequest();
			message = msg;
			msg.setChatMessageId(messageId);
			msg.setServerMessageId(messageId);
			msg.setMessageContent(strMsg);
			msg.setMessageFormat(format);
			// The group branch mirrors the user branch, differing only in the request type and in
			// setting a group id instead of a user id.
			msg.setGroupId(sendTo);
		}
		return message;
	}

}

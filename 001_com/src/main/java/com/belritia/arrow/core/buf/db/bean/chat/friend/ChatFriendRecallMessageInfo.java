package com.belritia.arrow.core.buf.db.bean.chat.friend;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 好友撤回了一条消息
 */
public class ChatFriendRecallMessageInfo extends ChatInfo {

	public ChatFriendRecallMessageInfo() {
		super();
		setMessageFormat(MessageFormat.WITHDRAW_MESSAGE_FRIEND_RESPONSE);
	}

	public ChatFriendRecallMessageInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.WITHDRAW_MESSAGE_FRIEND_RESPONSE);
	}
}

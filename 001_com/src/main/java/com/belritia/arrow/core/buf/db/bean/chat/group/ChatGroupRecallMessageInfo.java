package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 群成员撤回了一条消息
 */
public class ChatGroupRecallMessageInfo extends ChatInfo {

	public ChatGroupRecallMessageInfo() {
		super();
		setMessageFormat(MessageFormat.WITHDRAW_MESSAGE_GROUP_RESPONSE);
	}

	public ChatGroupRecallMessageInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.WITHDRAW_MESSAGE_GROUP_RESPONSE);
	}
}

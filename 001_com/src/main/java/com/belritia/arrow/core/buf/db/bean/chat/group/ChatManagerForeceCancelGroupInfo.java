package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 管理员将成员移出群
 */
public class ChatManagerForeceCancelGroupInfo extends ChatInfo {

	public ChatManagerForeceCancelGroupInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP);
	}

	public ChatManagerForeceCancelGroupInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP);
	}
}

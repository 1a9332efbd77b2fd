package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 管理员创建了群
 */
public class ChatyManagerCreateGroupInfo extends ChatInfo {

	public ChatyManagerCreateGroupInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_CREATE_GROUP);
	}

	public ChatyManagerCreateGroupInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_CREATE_GROUP);
	}
}

package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 管理员同意入群
 */
public class ChatAgreeJoinGroupInfo extends ChatInfo {

	public ChatAgreeJoinGroupInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_AGREE_JOIN_GROUP);
	}

	public ChatAgreeJoinGroupInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_AGREE_JOIN_GROUP);
	}
}

package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 入群申请已通过
 */
public class ChatUserReceiverAgreeJoinGroupInfo extends ChatInfo {

	public ChatUserReceiverAgreeJoinGroupInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP);
	}

	public ChatUserReceiverAgreeJoinGroupInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP);
	}
}

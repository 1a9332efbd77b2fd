package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 用户接受了入群邀请
 */
public class ChatReceiverUserAgreeInviteInfo extends ChatInfo {

	public ChatReceiverUserAgreeInviteInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE);
	}

	public ChatReceiverUserAgreeInviteInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE);
	}
}

package com.belritia.arrow.core.buf.db.bean.chat.friend;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 对方同意了好友请求
 */
public class ChatSomeAgreeAddFriendsInfo extends ChatInfo {

	public ChatSomeAgreeAddFriendsInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS);
	}

	public ChatSomeAgreeAddFriendsInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS);
	}
}

package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 成员修改了群头像
 */
public class ChatMemberUpdateGroupIconInfo extends ChatInfo {

	public ChatMemberUpdateGroupIconInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_ICON);
	}

	public ChatMemberUpdateGroupIconInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_ICON);
	}
}

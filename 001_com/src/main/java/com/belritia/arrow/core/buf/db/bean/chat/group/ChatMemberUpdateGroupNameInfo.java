package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 成员修改了群名称
 */
public class ChatMemberUpdateGroupNameInfo extends ChatInfo {

	public ChatMemberUpdateGroupNameInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME);
	}

	public ChatMemberUpdateGroupNameInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME);
	}
}

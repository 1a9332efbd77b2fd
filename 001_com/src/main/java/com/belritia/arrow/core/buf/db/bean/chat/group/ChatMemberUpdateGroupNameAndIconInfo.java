package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 成员修改了群名称和头像
 */
public class ChatMemberUpdateGroupNameAndIconInfo extends ChatInfo {

	public ChatMemberUpdateGroupNameAndIconInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON);
	}

	public ChatMemberUpdateGroupNameAndIconInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON);
	}
}

package com.belritia.arrow.core.buf.db.bean.chat.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 群主转让
 */
public class ChatGroupCreaterUpdateInfo extends ChatInfo {

	public ChatGroupCreaterUpdateInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY);
	}

	public ChatGroupCreaterUpdateInfo(ChatInfo chatInfo) {
		super(chatInfo);
		setMessageFormat(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY);
	}
}

package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Updates the content of a stored message.
 */
public class UpdateChatInfoParam extends DBParamBase {

	private ChatInfo chatInfo;

	public UpdateChatInfoParam() {
		super(DBOperatCommand.updateChatInfo);
	}

	public ChatInfo getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

}

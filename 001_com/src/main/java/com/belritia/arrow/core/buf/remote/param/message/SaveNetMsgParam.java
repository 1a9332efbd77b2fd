package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Saves a message that came from the server.
 */
public class SaveNetMsgParam extends DBParamBase {

	private ChatInfo chatInfo;

	public SaveNetMsgParam() {
		super(DBOperatCommand.saveNetMessage);
	}

	public ChatInfo getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

}

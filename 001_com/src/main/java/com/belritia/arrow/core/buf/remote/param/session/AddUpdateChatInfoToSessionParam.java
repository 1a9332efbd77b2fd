package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Creates or updates the session of a message.
 */
public class AddUpdateChatInfoToSessionParam extends DBParamBase {

	private ChatInfo chatInfo;

	private boolean draft;

	public AddUpdateChatInfoToSessionParam() {
		super(DBOperatCommand.addUpdateChatinfo);
	}

	public ChatInfo getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

	public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

}

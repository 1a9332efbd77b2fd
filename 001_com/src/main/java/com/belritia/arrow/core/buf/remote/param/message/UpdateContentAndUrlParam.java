package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Sets the content (file url) of a message.
 */
public class UpdateContentAndUrlParam extends DBParamBase {

	private long messageId;

	private String content;

	public UpdateContentAndUrlParam() {
		super(DBOperatCommand.updateFileMessageContent);
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

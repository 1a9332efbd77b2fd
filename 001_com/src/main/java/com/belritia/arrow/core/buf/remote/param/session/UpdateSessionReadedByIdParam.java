package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Sets the read status of one session.
 */
public class UpdateSessionReadedByIdParam extends DBParamBase {

	private String sessionId;

	private MessageStatus status;

	public UpdateSessionReadedByIdParam() {
		super(DBOperatCommand.upDateSessionReadedById);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		this.status = status;
	}

}

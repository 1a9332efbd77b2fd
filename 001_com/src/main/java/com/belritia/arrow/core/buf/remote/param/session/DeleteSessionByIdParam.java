package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Deletes one session.
 */
public class DeleteSessionByIdParam extends DBParamBase {

	private long sessionId;

	public DeleteSessionByIdParam() {
		super(DBOperatCommand.deleteSessionBySessionId);
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

}

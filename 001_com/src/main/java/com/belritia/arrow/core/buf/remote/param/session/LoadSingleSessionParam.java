package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Loads one session.
 */
public class LoadSingleSessionParam extends DBParamBase {

	private long sessionId;

	public LoadSingleSessionParam() {
		super(DBOperatCommand.loadSingleSession);
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

}

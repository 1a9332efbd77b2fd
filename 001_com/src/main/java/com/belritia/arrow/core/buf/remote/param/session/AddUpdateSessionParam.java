package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Saves or updates a session.
 */
public class AddUpdateSessionParam extends DBParamBase {

	private SessionInfo session;

	public AddUpdateSessionParam() {
		super(DBOperatCommand.addUpdateSession);
	}

	public SessionInfo getSession() {
		return session;
	}

	public void setSession(SessionInfo session) {
		this.session = session;
	}

}

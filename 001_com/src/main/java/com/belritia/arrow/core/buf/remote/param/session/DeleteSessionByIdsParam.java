package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import java.util.List;

/**
 * Deletes several sessions.
 */
public class DeleteSessionByIdsParam extends DBParamBase {

	private List<Long> sessionIds;

	public DeleteSessionByIdsParam() {
		super(DBOperatCommand.deleteSessionBySessionIds);
	}

	public List<Long> getSessionIds() {
		return sessionIds;
	}

	public void setSessionIds(List<Long> sessionIds) {
		this.sessionIds = sessionIds;
	}

}

package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class SessionListResult {

	private List<SessionInfo> data;

	public List<SessionInfo> getData() {
		return data;
	}

	public void setData(List<SessionInfo> data) {
		this.data = data;
	}

}

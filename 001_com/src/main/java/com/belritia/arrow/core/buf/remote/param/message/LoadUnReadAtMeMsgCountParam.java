package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Counts the unread notifications of a user; read by the service as LoadUnReadAllNotifyCountParam.
 */
public class LoadUnReadAtMeMsgCountParam extends DBParamBase {

	private int userId;

	public LoadUnReadAtMeMsgCountParam() {
		super(DBOperatCommand.loadUnReadAllNotifyCount);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}

package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Counts the unread notifications of a user.
 */
public class LoadUnReadAllNotifyCountParam extends DBParamBase {

	private int userId;

	public LoadUnReadAllNotifyCountParam() {
		super(DBOperatCommand.loadUnReadAllNotifyCount);
	}

	public int getUserId() {
		return userId;
	}

}

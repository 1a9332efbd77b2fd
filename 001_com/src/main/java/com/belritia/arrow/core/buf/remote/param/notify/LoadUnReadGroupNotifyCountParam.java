package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Counts the unread group notifications.
 */
public class LoadUnReadGroupNotifyCountParam extends DBParamBase {

	private int userId;

	public LoadUnReadGroupNotifyCountParam() {
		super(DBOperatCommand.loadUnReadGroupNotifyCount);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}

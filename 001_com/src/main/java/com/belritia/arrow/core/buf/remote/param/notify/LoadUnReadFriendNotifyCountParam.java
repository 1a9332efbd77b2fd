package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Counts the unread friend notifications.
 */
public class LoadUnReadFriendNotifyCountParam extends DBParamBase {

	private int userId;

	public LoadUnReadFriendNotifyCountParam() {
		super(DBOperatCommand.loadUnReadFriendNotifyCount);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}

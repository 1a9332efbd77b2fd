package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Marks all friend notifications read.
 */
public class UpdateFriendNotifyToReadedParam extends DBParamBase {

	private int userId;

	public UpdateFriendNotifyToReadedParam() {
		super(DBOperatCommand.updateFriendNotifyToReaded);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}

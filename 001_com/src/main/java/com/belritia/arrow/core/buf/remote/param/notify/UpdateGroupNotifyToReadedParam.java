package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Marks all group notifications read.
 */
public class UpdateGroupNotifyToReadedParam extends DBParamBase {

	private int userId;

	public UpdateGroupNotifyToReadedParam() {
		super(DBOperatCommand.updateGroupNotifyToReaded);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}

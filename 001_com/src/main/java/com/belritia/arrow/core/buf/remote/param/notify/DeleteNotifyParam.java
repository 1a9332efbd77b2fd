package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Deletes one notification.
 */
public class DeleteNotifyParam extends DBParamBase {

	private String notifyId;

	public DeleteNotifyParam() {
		super(DBOperatCommand.deleteNotify);
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

}

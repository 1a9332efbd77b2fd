package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Sets the read flag and status of a notification.
 */
public class UpDateNotifyParam extends DBParamBase {

	private String notifyId;

	private boolean readed;

	private NotifyStatus status;

	public UpDateNotifyParam() {
		super(DBOperatCommand.upDateNotify);
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public boolean getReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public NotifyStatus getStatus() {
		return status;
	}

	public void setStatus(NotifyStatus status) {
		this.status = status;
	}

}

package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Loads one notification.
 */
public class LoadNotifyByIdParam extends DBParamBase {

	private String notifyId;

	private boolean needFromServer;

	public LoadNotifyByIdParam() {
		super(DBOperatCommand.loadNotifyById);
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public boolean isNeedFromServer() {
		return needFromServer;
	}

	public void setNeedFromServer(boolean needFromServer) {
		this.needFromServer = needFromServer;
	}

}

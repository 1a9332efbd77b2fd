package com.belritia.arrow.core.buf.remote.param;

/**
 * Tells the service the app id used in database names.
 */
public class AppIDParam extends DBParamBase {

	private String appId;

	public AppIDParam() {
		super(DBOperatCommand.AppID);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

}

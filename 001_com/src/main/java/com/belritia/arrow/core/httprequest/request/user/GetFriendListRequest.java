/*
 * Builds the GET_FRIENDS request. The app id is filled from the engine's app config at
 * construction, and otherId stays null until a caller sets it.
 */
package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.http.BaseRequest;

public class GetFriendListRequest extends BaseRequest {
	/**
	 * 应用Id
	 */
	private int appId;
	
	/**
	 * 另外的Id
	 */
	private String otherId;

	public GetFriendListRequest(Context context) {
		super(context);
		// Calling super.setCommand goes straight to BaseRequest's version, even if a subclass
		// overrides setCommand.
		super.setCommand("GET_FRIENDS");
		// 设置appid
		setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
	}

	/**
	 * @return the appId
	 */
	public int getAppId() {
		return appId;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * otherId is a String here, but UserBean in the search result holds otherId as an int.
	 */
	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
	
	
}

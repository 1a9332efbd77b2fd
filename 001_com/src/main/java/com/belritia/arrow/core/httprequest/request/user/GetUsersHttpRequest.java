package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 获取用户信息 *
 * 
 */
public class GetUsersHttpRequest extends BaseRequest {
	/**
	 * 应用Id
	 */
	private int appId;

	/**
	 * 用户id
	 */
	private int userId;

	public GetUsersHttpRequest(Context context) {
		super(context);
		setCommand("GET_USER_INFO");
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
	 * @return the userId
	 */
	@Override
	public int getUserId() {
		// This overrides the base getter. Any caller of getUserId, even through the BaseRequest
		// type, gets the user id set here.
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

}

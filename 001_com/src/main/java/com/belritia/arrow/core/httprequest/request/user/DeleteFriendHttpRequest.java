package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 删除好友 *
 * 
 */
public class DeleteFriendHttpRequest extends BaseRequest {
	/**
	 * 应用Id
	 */
	private int appId;

	/**
	 * 好友Ids
	 */
	private String friendIds;

	/**
	 * friendIds is one String, not a list, so the caller must pack every id into it before
	 * sending. It starts null.
	 */
	public DeleteFriendHttpRequest(Context context) {
		super(context);
		setCommand("DELETE_FRIENDS");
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
	 * @return the friendIds
	 */
	public String getFriendIds() {
		return friendIds;
	}

	/**
	 * @param friendIds
	 *            the friendIds to set
	 */
	public void setFriendIds(String friendIds) {
		this.friendIds = friendIds;
	}

}

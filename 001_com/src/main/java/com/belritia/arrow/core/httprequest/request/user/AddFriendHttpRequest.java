package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 添加好友 *
 * 
 */
public class AddFriendHttpRequest extends BaseRequest {
	/**
	 * 应用Id
	 */
	private int appId;

	/**
	 * 好友Id
	 */
	private int friendId;

	/**
	 * 发送的请求内容
	 */
	private String content;

	/**
	 * pushContent is held apart from content and stays null unless it is set.
	 */
	private String pushContent;

	/**
	 * Sets ADD_FRIEND, then fills appId from the engine config. friendId stays 0, and content and
	 * pushContent stay null, until they are set.
	 */
	public AddFriendHttpRequest(Context context) {
		super(context);
		setCommand("ADD_FRIEND");
		// 设置appid
		setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
	}

	/**
	 * @return the pushContent
	 */
	public String getPushContent() {
		return pushContent;
	}

	/**
	 * @param pushContent
	 *            the pushContent to set
	 */
	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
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
	 * @return the friendId
	 */
	public int getFriendId() {
		return friendId;
	}

	/**
	 * @param friendId
	 *            the friendId to set
	 */
	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

}

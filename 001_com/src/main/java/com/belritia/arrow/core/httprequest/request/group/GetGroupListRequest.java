/*
 * Builds the GET_OWN_GROUP request. The constructor sets the command and copies the app id from
 * the engine's app config. isGroup stays 0 until a caller sets it.
 */
package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 获取群组列表
 * 
 */
public class GetGroupListRequest extends BaseRequest {

	/**
	 * 应用id
	 */
	private int appId;

	/**
	 * 类型
	 * 
	 */
	private int isGroup;

	public GetGroupListRequest(Context context) {
		super(context);
		// The app id is read once, below. A config change made after construction does not reach
		// this request.
		setCommand("GET_OWN_GROUP");
		// 设置appid
		this.appId = ArrowIMEngine.getInstance().getAppConfig().getAppId();

	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

}

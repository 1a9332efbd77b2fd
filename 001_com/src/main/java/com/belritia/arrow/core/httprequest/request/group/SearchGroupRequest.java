/*
 * Builds the ON_GET_GROUP_INFO lookup request on top of BaseGroupRequest. The app id is taken from
 * the engine config when the request is constructed, and isDisGroup defaults to 0 until it is set.
 */
package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.http.BaseGroupRequest;

/**
 * 查询群组/聊天室
 * 
 */
public class SearchGroupRequest extends BaseGroupRequest {

	/**
	 * 应用id
	 */
	private int appId;

	private int isDisGroup;

	/**
	 * The constructor calls setAppId instead of writing the field, so an override of setAppId
	 * would also run during construction.
	 */
	public SearchGroupRequest(Context context) {
		super(context);
		setCommand("ON_GET_GROUP_INFO");
		// 设置appid
		setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getIsDisGroup() {
		return isDisGroup;
	}

	public void setIsDisGroup(int isDisGroup) {
		this.isDisGroup = isDisGroup;
	}

}

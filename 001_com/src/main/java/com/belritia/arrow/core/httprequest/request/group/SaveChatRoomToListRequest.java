package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 保存群组到列表 *
 * 
 */
public class SaveChatRoomToListRequest extends BaseRequest {

	/**
	 * 群类型
	 */
	private int groupType;

	/**
	 * 应用id
	 */
	private int appId;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SaveChatRoomToListRequest(Context context) {
		// super(context) runs before the command name is set. The app id comes from the engine
		// config here, and a later setAppId replaces it. groupType stays 0 unless it is set.
		super(context);
		setCommand("ON_SAVE_GROUP_TO_LIST");
		// 设置appid
		this.appId = ArrowIMEngine.getInstance().getAppConfig().getAppId();
	}

	/**
	 * @return the groupType
	 */
	public int getGroupType() {
		return groupType;
	}

	/**
	 * @param groupType
	 *            the groupType to set
	 */
	public void setGroupType(int groupType) {
		this.groupType = groupType;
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

}

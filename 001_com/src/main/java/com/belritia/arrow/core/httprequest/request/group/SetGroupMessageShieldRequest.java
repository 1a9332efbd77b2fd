package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 设置群消息屏蔽
 */
public class SetGroupMessageShieldRequest extends BaseRequest {

	private int groupId;

	private int isShield;

	public SetGroupMessageShieldRequest(Context context) {
		super(context);
		setCommand("SET_GROUP_SHIELD");
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setIsShield(int isShield) {
		this.isShield = isShield;
	}

}

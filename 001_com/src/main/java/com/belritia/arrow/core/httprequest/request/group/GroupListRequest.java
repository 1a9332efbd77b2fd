package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 获取自己的群/讨论组/聊天室列表（isGroup 2 群，1 讨论组，3 聊天室）
 */
public class GroupListRequest extends BaseRequest {

	private int isGroup;

	public GroupListRequest(Context context) {
		super(context);
		setCommand("GET_GROUP_LIST");
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

}

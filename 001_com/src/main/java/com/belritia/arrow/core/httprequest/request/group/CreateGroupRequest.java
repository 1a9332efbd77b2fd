package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 创建群（isDisGroup 2 群，1 讨论组，3 聊天室）
 */
public class CreateGroupRequest extends BaseRequest {

	private int appId;

	private String groupName;

	private String groupIcon;

	private int isDisGroup;

	public CreateGroupRequest(Context context) {
		super(context);
		setCommand("CREATE_GROUP");
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public int getIsDisGroup() {
		return isDisGroup;
	}

	public void setIsDisGroup(int isDisGroup) {
		this.isDisGroup = isDisGroup;
	}

}

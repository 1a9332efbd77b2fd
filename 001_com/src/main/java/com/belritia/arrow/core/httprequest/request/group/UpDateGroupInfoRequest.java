package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 修改群名称、头像、简介（needManagerPower 0/1）
 */
public class UpDateGroupInfoRequest extends BaseRequest {

	private int groupId;

	private String groupName;

	private String groupIcon;

	private String groupIntroduce;

	private int needManagerPower;

	public UpDateGroupInfoRequest(Context context) {
		super(context);
		setCommand("UPDATE_GROUP_INFO");
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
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

	public String getGroupIntroduce() {
		return groupIntroduce;
	}

	public void setGroupIntroduce(String groupIntroduce) {
		this.groupIntroduce = groupIntroduce;
	}

	public int getNeedManagerPower() {
		return needManagerPower;
	}

	public void setNeedManagerPower(int needManagerPower) {
		this.needManagerPower = needManagerPower;
	}

}

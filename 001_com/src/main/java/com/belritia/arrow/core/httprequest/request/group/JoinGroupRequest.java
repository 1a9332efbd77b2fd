package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;
import java.util.List;

/**
 * 邀请用户入群或申请入群（requestType 1 邀请，2 申请）
 */
public class JoinGroupRequest extends BaseRequest {

	private int groupId;

	private List<Integer> users;

	private int requestType;

	private int isDisGroup;

	private String content;

	private String pushContent;

	private int markId;

	public JoinGroupRequest(Context context) {
		super(context);
		setCommand("JOIN_GROUP");
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setUsers(List<Integer> users) {
		this.users = users;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getIsDisGroup() {
		return isDisGroup;
	}

	public void setIsDisGroup(int isDisGroup) {
		this.isDisGroup = isDisGroup;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}

}

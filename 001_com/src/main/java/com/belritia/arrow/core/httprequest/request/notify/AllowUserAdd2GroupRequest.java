package com.belritia.arrow.core.httprequest.request.notify;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 管理员同意或拒绝入群申请
 */
public class AllowUserAdd2GroupRequest extends BaseRequest {

	private int groupId;

	private int userId;

	private int managerId;

	private String content;

	private int status;

	public AllowUserAdd2GroupRequest(Context context) {
		super(context);
		setCommand("ALLOW_USER_ADD_TO_GROUP");
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

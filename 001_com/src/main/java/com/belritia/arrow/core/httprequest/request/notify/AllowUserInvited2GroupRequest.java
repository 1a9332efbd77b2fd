package com.belritia.arrow.core.httprequest.request.notify;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 用户接受或拒绝入群邀请
 */
public class AllowUserInvited2GroupRequest extends BaseRequest {

	private int groupId;

	private String content;

	private int status;

	public AllowUserInvited2GroupRequest(Context context) {
		super(context);
		setCommand("ALLOW_INVITED_TO_GROUP");
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

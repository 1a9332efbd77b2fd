package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 获取群信息和群成员
 */
public class GetGroupMemberHttpRequest extends BaseRequest {

	private int appId;

	private int groupId;

	public GetGroupMemberHttpRequest(Context context) {
		super(context);
		setCommand("GET_GROUP_INFO");
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

}

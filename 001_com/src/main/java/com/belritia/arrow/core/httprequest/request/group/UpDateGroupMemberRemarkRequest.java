package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 修改自己在群里的备注名
 */
public class UpDateGroupMemberRemarkRequest extends BaseRequest {

	private int groupId;

	private String remarkName;

	public UpDateGroupMemberRemarkRequest(Context context) {
		super(context);
		setCommand("UPDATE_GROUP_MEMBER_REMARK");
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

}

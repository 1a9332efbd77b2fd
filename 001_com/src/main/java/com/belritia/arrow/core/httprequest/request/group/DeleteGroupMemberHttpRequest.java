package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;
import java.util.List;

/**
 * 管理员移除群成员
 */
public class DeleteGroupMemberHttpRequest extends BaseRequest {

	private int groupId;

	private List<Integer> users;

	public DeleteGroupMemberHttpRequest(Context context) {
		super(context);
		setCommand("DELETE_GROUP_MEMBER");
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setUsers(List<Integer> users) {
		this.users = users;
	}

}

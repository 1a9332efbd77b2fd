package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;
import java.util.List;

/**
 * 获取多个群的名称和头像
 */
public class GetGroupInfoHttpRequest2 extends BaseRequest {

	private int groupId;

	private List<Integer> groupIds;

	public GetGroupInfoHttpRequest2(Context context) {
		super(context);
		setCommand("GET_GROUP_SIMPLE_INFO");
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupIds(List<Integer> groupIds) {
		this.groupIds = groupIds;
	}

}

package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 获取所有群、讨论组或聊天室（groupType）
 */
public class GetAllGroupListRequest extends BaseRequest {

	private int groupType;

	public GetAllGroupListRequest(Context context) {
		super(context);
		setCommand("GET_ALL_GROUP");
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

}

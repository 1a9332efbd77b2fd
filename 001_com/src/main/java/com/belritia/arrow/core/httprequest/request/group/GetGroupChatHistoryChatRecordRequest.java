package com.belritia.arrow.core.httprequest.request.group;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 获取群历史聊天记录（网络）
 */
public class GetGroupChatHistoryChatRecordRequest extends BaseRequest {

	private int groupId;

	private int pageNo;

	private int pageSize;

	private long startTime;

	public GetGroupChatHistoryChatRecordRequest(Context context) {
		super(context);
		setCommand("GET_GROUP_HISTORY_RECORD");
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}

package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 获取单聊历史聊天记录（网络）
 */
public class GetSingleChatHistoryChatRecordRequest extends BaseRequest {

	private int targetId;

	private int pageNo;

	private int pageSize;

	private long startTime;

	public GetSingleChatHistoryChatRecordRequest(Context context) {
		super(context);
		setCommand("GET_SINGLE_HISTORY_RECORD");
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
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

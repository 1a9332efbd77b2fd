package com.belritia.arrow.core.httprequest.request.message;

import android.content.Context;

import com.belritia.arrow.utils.http.BaseRequest;

import java.util.List;

/**
 * 
 * 单人消息撤销
 * 
 */
public class RecallSingleMessageRequest extends BaseRequest {
	/**
	 * Under WITHDRAW_MESSAGE_SINGLE, groupId and groupType are always 0 and have no setters. Only
	 * messageIds, targetId and intervalTime vary.
	 */
	private List<Long> messageIds;

	private int targetId;

	private int groupId;

	private int groupType;

	private long intervalTime;

	/**
	 * 
	 * @param context
	 */
	public RecallSingleMessageRequest(Context context, int currentUserId) {
		// messageIds stays null, and targetId and intervalTime stay 0, until they are set.
		super(context);
		setCommand("WITHDRAW_MESSAGE_SINGLE");
		super.setCurrentUserId(currentUserId);
		groupId = 0;
		groupType = 0;
	}

	/**
	 * 构造方法
	 * 
	 * @param messageIds
	 *            消息Id
	 * @param targetId
	 *            接收者id
	 * @param currentUserId
	 *            当前用户
	 */
	public RecallSingleMessageRequest(Context context, List<Long> messageIds,
			int targetId, int currentUserId, long intervalTime) {
		super(context);
		setCommand("WITHDRAW_MESSAGE_SINGLE");
		super.setCurrentUserId(currentUserId);
		// The caller's list reference is stored as is. Changing that list afterwards changes what
		// this request carries.
		this.messageIds = messageIds;
		this.targetId = targetId;
		groupId = 0;
		groupType = 0;
		this.intervalTime = intervalTime;
	}

	/**
	 * @return the messageIds
	 */
	public List<Long> getMessageIds() {
		return messageIds;
	}

	/**
	 * @param messageIds
	 *            the messageIds to set
	 */
	public void setMessageIds(List<Long> messageIds) {
		this.messageIds = messageIds;
	}

	/**
	 * @return the targetId
	 */
	public int getTargetId() {
		return targetId;
	}

	/**
	 * @param targetId
	 *            the targetId to set
	 */
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	/**
	 * @return the groupId
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * @return the groupType
	 */
	public int getGroupType() {
		return groupType;
	}

	/**
	 * @return the intervalTime
	 */
	public long getIntervalTime() {
		return intervalTime;
	}

	/**
	 * @param intervalTime
	 *            the intervalTime to set
	 */
	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

}

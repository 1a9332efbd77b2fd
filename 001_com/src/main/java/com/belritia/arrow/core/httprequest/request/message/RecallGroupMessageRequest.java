package com.belritia.arrow.core.httprequest.request.message;

import android.content.Context;

import com.belritia.arrow.utils.http.BaseRequest;

import java.util.List;

/**
 * Withdraws group messages under WITHDRAW_MESSAGE_GROUP. targetId is always 0 here and has no
 * setter. This mirrors the single-message request, where groupId and groupType are the fields
 * pinned to 0.
 */
public class RecallGroupMessageRequest extends BaseRequest {
	private List<Long> messageIds;

	private int groupId;

	private long intervalTime;

	private int groupType;

	private int targetId;

	/**
	 * 
	 * @param context
	 */
	public RecallGroupMessageRequest(Context context, int currentUserId) {
		super(context);
		setCommand("WITHDRAW_MESSAGE_GROUP");
		super.setCurrentUserId(currentUserId);
		targetId = 0;
	}

	public RecallGroupMessageRequest(Context context, List<Long> messageIds,
			int groupId, int currentUserId, long intervalTime, int groupType) {
		super(context);
		setCommand("WITHDRAW_MESSAGE_GROUP");
		super.setCurrentUserId(currentUserId);
		targetId = 0;
		// The caller's list reference is kept, not copied, so later changes to that list show up
		// in this request.
		this.messageIds = messageIds;
		this.groupId = groupId;
		this.intervalTime = intervalTime;
		this.groupType = groupType;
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
	 * @return the groupId
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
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

	/**
	 * @return the groupType
	 */
	public int getGroupType() {
		return groupType;
	}

	/**
	 * @param groupType
	 *            the groupType to set
	 */
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

}

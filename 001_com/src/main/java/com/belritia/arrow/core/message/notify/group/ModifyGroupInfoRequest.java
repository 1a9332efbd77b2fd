/*
 * Carries a group's new name and icon as a notification, along with a request id, the editor's id,
 * the receiver's id, the group id and a time. toDetailBytes writes seven fields in a fixed order.
 * fromBytes reads them back in that same order after the base class has parsed its own part, so
 * the two lists must change together. createResponse builds the matching ModifyGroupInfoResponse
 * and copies over the request id and group id.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyGroupInfoRequest extends NotifyBaseRequest {

	private long requestId;

	/**
	 * 修改人id
	 */
	private int sourceId;
	/**
	 * sourceName, sourceIcon, chatInfo and groupType are reached only through their accessors and
	 * are not part of the encoded body, so fromBytes leaves them as they were.
	 */
	private String sourceName;
	private String sourceIcon;
	private int receiveUserId;

	/**
	 * 群组id
	 */
	private int groupId;

	/**
	 * 群组名称
	 */
	private String groupName;

	/**
	 * 群组图标
	 */
	private String groupIcon;

	/**
	 * 提交时间
	 */
	private long dateTime;

	/**
	 * 群組 chatinfo
	 */
	private ChatInfo chatInfo;

	private int groupType;

	@Override
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceIcon() {
		return sourceIcon;
	}

	public void setSourceIcon(String sourceIcon) {
		this.sourceIcon = sourceIcon;
	}

	public int getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(int receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public ChatInfo getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public ModifyGroupInfoRequest() {
		// Passes 789 to the base class; the reply built by createResponse passes 790.
		super((short) 789);
	}

	@Override
	public ArrowResponse createResponse() {
		ModifyGroupInfoResponse response = new ModifyGroupInfoResponse();
		response.setRequestId(getRequestId());
		response.setGroupId(groupId);
		return response;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> values = new ArrayList<BytePair>();
		// Wire order is requestId, sourceId, receiveUserId, groupId, groupName, groupIcon,
		// dateTime, which is a long, three ints, two strings and a long; fromBytes depends on
		// exactly this order.
		values.add(new BytePair(long.class, requestId));
		values.add(new BytePair(int.class, sourceId));
		values.add(new BytePair(int.class, receiveUserId));
		values.add(new BytePair(int.class, groupId));
		values.add(new BytePair(String.class, groupName));
		values.add(new BytePair(String.class, groupIcon));
		values.add(new BytePair(long.class, dateTime));
		return BytesUtils.value2ByteArray(values);
	}

	@Override
	public boolean fromBytes(byte[] src) {
		// The base class parses its part first; on failure nothing below runs and every field
		// keeps its earlier value.
		if (!super.fromBytes(src))
			return false;
		// Reading starts at serverResponseOffset(), and the one index object carries the position
		// from field to field, so each cast must match the type written at that slot.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());
		requestId = (Long) BytesUtils.byteArray2Value(Long.class, src, index);
		sourceId = (Integer) BytesUtils.byteArray2Value(Integer.class, src, index);
		receiveUserId = (Integer) BytesUtils.byteArray2Value(Integer.class, src, index);
		groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, src, index);
		groupName = (String) BytesUtils.byteArray2Value(String.class, src, index);
		groupIcon = (String) BytesUtils.byteArray2Value(String.class, src, index);
		dateTime = (Long) BytesUtils.byteArray2Value(Long.class, src, index);
		return true;
	}

}

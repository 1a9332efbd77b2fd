/*
 * Carries a group notification from sourceId to receiveUserId and turns it into bytes and back.
 * Only requestId, sourceId, groupId, receiveUserId and dateTime go into the byte layout, and they
 * are written and read in that order from serverResponseOffset. The icon, name and groupType
 * fields are set by callers, and fromBytes leaves them untouched. createResponse answers with a
 * DeleteGroupResponse that echoes the request id and group id.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupRequest extends NotifyBaseRequest {

	private long requestId;

	private int sourceId;
	private int groupId;
	/**
	 * The third int in the layout, after sourceId and groupId.
	 */
	private int receiveUserId;
	private String sourceIcon;
	private String sourceName;
	private String groupName;
	private String groupIcon;
	private long dateTime;
	/**
	 * Not part of the byte layout, so fromBytes leaves it at its default of 0 or at whatever value
	 * was set before.
	 */
	private int groupType;

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public String getSourceIcon() {
		return sourceIcon;
	}

	public void setSourceIcon(String sourceIcon) {
		this.sourceIcon = sourceIcon;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public int getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(int receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public DeleteGroupRequest() {
		super((short) 771);
	}

	@Override
	public ArrowResponse createResponse() {
		DeleteGroupResponse response = new DeleteGroupResponse();
		// With requestId 10 and groupId 5, the response carries 10 and 5 and goes out under code
		// 772.
		response.setRequestId(getRequestId());
		response.setGroupId(groupId);
		return response;
	}

	@Override
	protected byte[] toDetailBytes() {
		// fromBytes reads these back as long, int, int, int, long, so the kinds and order here
		// must match it exactly.
		List<BytePair> die = new ArrayList<BytePair>();
		die.add(new BytePair(long.class, requestId));
		die.add(new BytePair(int.class, sourceId));
		die.add(new BytePair(int.class, groupId));
		die.add(new BytePair(int.class, receiveUserId));
		die.add(new BytePair(long.class, dateTime));

		return BytesUtils.value2ByteArray(die);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());

		this.requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.sourceId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.receiveUserId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.dateTime = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		return true;
	}

}

package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A member left a group (775). requestType 1: sourceId (a manager) removed deleteMemberId;
 * requestType 2: sourceId quit. Only the ids, the group type and dateTime are sent; the names and
 * icons are filled locally.
 */
public class DeleteGroupMemberRequest extends NotifyBaseRequest {

	private long requestId;
	private int requestType;
	private int groupId;
	private int groupType;
	private int sourceId;
	private int deleteMemberId;
	private long dateTime;

	private String groupName;
	private String groupIcon;
	private String sourceName;
	private String sourceIcon;
	private String deleteMemberName;
	private String deleteMemberIcon;
	private String memberLoginName;

	public DeleteGroupMemberRequest() {
		super((short) 775);
	}

	@Override
	public long getRequestId() {
		return requestId;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getSourceId() {
		return sourceId;
	}

	public int getDeleteMemberId() {
		return deleteMemberId;
	}

	public long getDateTime() {
		return dateTime;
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

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourceIcon(String sourceIcon) {
		this.sourceIcon = sourceIcon;
	}

	public void setDeleteMemberName(String deleteMemberName) {
		this.deleteMemberName = deleteMemberName;
	}

	public void setDeleteMemberIcon(String deleteMemberIcon) {
		this.deleteMemberIcon = deleteMemberIcon;
	}

	public String getMemberLoginName() {
		return memberLoginName;
	}

	@Override
	public ArrowResponse createResponse() {
		DeleteGroupMemberResponse response = new DeleteGroupMemberResponse();
		response.setRequestId(requestId);
		response.setGroupId(groupId);
		return response;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> objs = new ArrayList<BytePair>();
		objs.add(new BytePair(long.class, requestId));
		objs.add(new BytePair(int.class, requestType));
		objs.add(new BytePair(int.class, groupId));
		objs.add(new BytePair(int.class, groupType));
		objs.add(new BytePair(int.class, sourceId));
		objs.add(new BytePair(int.class, deleteMemberId));
		objs.add(new BytePair(long.class, dateTime));
		return BytesUtils.value2ByteArray(objs);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());
		requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		requestType = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		groupType = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		sourceId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		deleteMemberId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		dateTime = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		return true;
	}
}

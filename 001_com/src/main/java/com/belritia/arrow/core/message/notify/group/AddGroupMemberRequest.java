/*
 * Carries a group-member notification, either an invitation or a join application as told apart by
 * requestType, and turns it into bytes and back. toDetailBytes writes seven values in a fixed
 * order, and fromBytes reads them back in that same order from serverResponseOffset once the base
 * class has parsed its own part. createResponse builds an AddGroupMemberResponse that echoes the
 * request id and group id. The icon, name and login-name fields are filled only through setters
 * and never enter the byte layout.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberRequest extends NotifyBaseRequest {
	/**
	 * 邀请群成员
	 */
	public static final int REQUEST_TYPE_INVITE_USER_TO_GROUP = 1;
	/**
	 * 申请添加群成员
	 */
	public static final int REQUEST_TYPE_USER_ADD_TO_GROUP = 2;

	/**
	 * Returned by both getRequestId and getServerMessageId; createResponse copies it into the
	 * response.
	 */
	private long requestId;
	/**
	 * Meant to hold one of the two REQUEST_TYPE constants, but neither setRequestType nor
	 * fromBytes checks it, so any int is stored as given.
	 */
	private int requestType;
	private int groupId;
	private String groupIcon;
	private String groupName;

	private int sourceId;
	private String sourceIcon;
	private String sourceName;
	private String sourceLoginName;

	/**
	 * Its only setter is setFriendId.
	 */
	private int targetId;

	private String content;

	private long dateTime;

	@Override
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int type) {
		this.requestType = type;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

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

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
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

	public int getTargetId() {
		return targetId;
	}

	/**
	 * Stores into targetId, which follows sourceId in the byte layout.
	 */
	public void setFriendId(int friendId) {
		this.targetId = friendId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getSourceLoginName() {
		return sourceLoginName;
	}

	public void setSourceLoginName(String sourceLoginName) {
		this.sourceLoginName = sourceLoginName;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public AddGroupMemberRequest() {
		// Hands the code 773 to the base class; the reply built by createResponse is a separate
		// type with its own code.
		super((short) 773);
	}

	@Override
	public ArrowResponse createResponse() {
		AddGroupMemberResponse response = new AddGroupMemberResponse();
		response.setRequestId(getRequestId());
		response.setGroupId(this.groupId);
		return response;
	}

	public long getServerMessageId() {
		return requestId;
	}

	@Override
	protected byte[] toDetailBytes() {
		// fromBytes reads requestId, requestType, groupId, sourceId, targetId, content, dateTime
		// in exactly this sequence, so adding, removing or moving a pair here needs the same
		// change there.
		List<BytePair> objs = new ArrayList<BytePair>();
		objs.add(new BytePair(long.class, requestId));
		objs.add(new BytePair(int.class, requestType));
		objs.add(new BytePair(int.class, groupId));
		objs.add(new BytePair(int.class, sourceId));
		objs.add(new BytePair(int.class, targetId));
		objs.add(new BytePair(String.class, content));
		objs.add(new BytePair(long.class, dateTime));
		
		return BytesUtils.value2ByteArray(objs);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		// A failed base parse returns false before any field of this class is changed.
		if (!super.fromBytes(data)) {
			return false;
		}
		// Every read below is given this one index object, so they run in sequence from
		// serverResponseOffset and must keep the order toDetailBytes uses.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());

		requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		requestType = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		sourceId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		targetId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		content = (String) BytesUtils.byteArray2Value(String.class, data, index);
		dateTime = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		
		return true;
	}

}

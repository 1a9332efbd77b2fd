/*
 * Carries a notification that a user's entry into a group was allowed or refused, with status
 * meant to be ALLOW or DIS_ALLOW, and turns it into bytes and back. toDetailBytes writes eight
 * values in a fixed order, and fromBytes reads them in the same order from serverResponseOffset.
 * createResponse replies with an AllowOrDisallowUserAddedToGroupResponse that echoes the request
 * id and group id. chatInfo and the icon, name and login-name fields are held for callers only and
 * never enter the byte layout.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class AllowOrDisallowUserAddedToGroupRequest extends NotifyBaseRequest {
	/**
	 * These are the values meant for status, but nothing in this class checks that status holds
	 * one of them.
	 */
	public static final int ALLOW = 1;
	public static final int DIS_ALLOW = 2;

	/**
	 * Reached only through its getter and setter; it is never written or read as bytes.
	 */
	private ChatInfo chatInfo;

	private int groupId;
	private String groupIcon;
	private String groupName;

	private int userId;
	private String userIcon;
	private String userName;

	private int managerId;
	private String managerIcon;
	private String managerName;
	private String memberLoginName;

	private int status;

	/**
	 * Returned by both getRequestId and getServerMessageId.
	 */
	private long requestId;

	private String content;

	private int targetId;

	private long dateTime;

	public AllowOrDisallowUserAddedToGroupRequest() {
		super((short) 787);
	}

	public long getServerMessageId() {
		return requestId;
	}

	@Override
	public AllowOrDisallowInvitedToGroupResponse2 createResponse() {
		AllowOrDisallowUserAddedToGroupResponse response = new AllowOrDisallowUserAddedToGroupResponse();
		response.setRequestId(getRequestId());
		response.setGroupId(groupId);
		return response;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTargetId() {
		return targetId;
	}

	/**
	 * Stores into targetId, which is the fifth int in the byte layout, after status.
	 */
	public void setFriendId(int friendId) {
		this.targetId = friendId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getManagerIcon() {
		return managerIcon;
	}

	public void setManagerIcon(String managerIcon) {
		this.managerIcon = managerIcon;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public int getManagerId() {
		return managerId;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public String getMemberLoginName() {
		return memberLoginName;
	}

	public void setMemberLoginName(String memberLoginName) {
		this.memberLoginName = memberLoginName;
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

	@Override
	protected byte[] toDetailBytes() {
		// The write order is requestId, groupId, userId, managerId, status, targetId, content,
		// dateTime. fromBytes must read the same sequence, or every later field shifts.
		List<BytePair> die = new ArrayList<BytePair>();
		die.add(new BytePair(long.class, requestId));
		die.add(new BytePair(int.class, groupId));
		die.add(new BytePair(int.class, userId));
		
		die.add(new BytePair(int.class, managerId));
		
		die.add(new BytePair(int.class, status));
		die.add(new BytePair(int.class, targetId));
		die.add(new BytePair(String.class, content));
		die.add(new BytePair(long.class, dateTime));

		return BytesUtils.value2ByteArray(die);

	}

	@Override
	public boolean fromBytes(byte[] data) {
		// If the base parse fails, this returns false before any field here changes.
		if (!super.fromBytes(data)) {
			return false;
		}
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());

		requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		userId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		managerId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		status = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		targetId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		content = (String) BytesUtils.byteArray2Value(String.class, data, index);
		dateTime = (Long) BytesUtils.byteArray2Value(Long.class, data, index);

		return true;
	}

}

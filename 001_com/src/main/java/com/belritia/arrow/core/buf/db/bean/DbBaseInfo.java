package com.belritia.arrow.core.buf.db.bean;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.interfac.GroupDbInfoListener;
import com.belritia.arrow.core.buf.db.bean.interfac.UserDbInfoListener;

/**
 * Base of the stored records that point at a friend and/or a group. The user and group info are
 * not stored with the record: the memory cache fills them in (InfoMemoryManager.asignGroupInfo)
 * and they travel with the record as JSON. Subclasses keep the ids themselves.
 */
public abstract class DbBaseInfo implements UserDbInfoListener, GroupDbInfoListener {

	private String remarkName;

	private UserDbInfo userDbInfo;

	private GroupDbInfo groupDbInfo;

	public abstract int getFriendId();

	public abstract int getGroupId();

	/**
	 * A user info for another user no longer belongs to this record and is dropped.
	 */
	public void setFriendId(int friendId) {
		if (userDbInfo != null && userDbInfo.getUserId() != friendId) {
			userDbInfo = null;
			remarkName = null;
		}
	}

	public void setGroupId(int groupId) {
		if (groupDbInfo != null && groupDbInfo.getGroupId() != groupId) {
			groupDbInfo = null;
		}
	}

	/**
	 * The record's own remark, else the remark of its user info.
	 */
	public String getRemarkName() {
		if (remarkName == null || remarkName.length() == 0) {
			return userDbInfo == null ? remarkName : userDbInfo.getRemarkName();
		}
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public UserDbInfo getUserDbInfo() {
		return userDbInfo;
	}

	@Override
	public void setUserDbInfo(UserDbInfo userDbInfo) {
		this.userDbInfo = userDbInfo;
	}

	/**
	 * The group row of this record's group (id 0 for a friend record); never null, so callers may
	 * read its shield and type and change it in place.
	 */
	public GroupDbInfo getGroupDbInfo() {
		return groupInfo();
	}

	@Override
	public void setGroupDbInfo(GroupDbInfo groupDbInfo) {
		this.groupDbInfo = groupDbInfo;
	}

	public String getFriendName() {
		return userDbInfo == null ? null : userDbInfo.getUserName();
	}

	public void setFriendName(String friendName) {
		friendInfo().setUserName(friendName);
	}

	public String getFriendIcon() {
		return userDbInfo == null ? null : userDbInfo.getUserIcon();
	}

	public void setFriendIcon(String friendIcon) {
		friendInfo().setUserIcon(friendIcon);
	}

	public String getFriendLoginName() {
		return userDbInfo == null ? null : userDbInfo.getUserLoginName();
	}

	public String getGroupName() {
		return groupDbInfo == null ? null : groupDbInfo.getGroupName();
	}

	public void setGroupName(String groupName) {
		groupInfo().setGroupName(groupName);
	}

	public String getGroupIcon() {
		return groupDbInfo == null ? null : groupDbInfo.getGroupIcon();
	}

	public void setGroupIcon(String groupIcon) {
		groupInfo().setGroupIcon(groupIcon);
	}

	private UserDbInfo friendInfo() {
		if (userDbInfo == null) {
			userDbInfo = new UserDbInfo(getFriendId());
		}
		return userDbInfo;
	}

	private GroupDbInfo groupInfo() {
		if (groupDbInfo == null) {
			groupDbInfo = new GroupDbInfo();
			groupDbInfo.setGroupId(getGroupId());
		}
		return groupDbInfo;
	}
}

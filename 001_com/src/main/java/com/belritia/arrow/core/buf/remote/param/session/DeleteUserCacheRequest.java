package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Drops the cached session of a group (groupId > 0) or else of a friend.
 */
public class DeleteUserCacheRequest extends DBParamBase {
	private int groupId;

	private int friendId;

	private int currentUserId;

	public DeleteUserCacheRequest(int groupId, int friendId, int currentUserId) {
		super(DBOperatCommand.deleteUserCache);
		this.groupId = groupId;
		this.friendId = friendId;
		this.currentUserId = currentUserId;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getFriendId() {
		return friendId;
	}

	public int getUserId() {
		return currentUserId;
	}
}

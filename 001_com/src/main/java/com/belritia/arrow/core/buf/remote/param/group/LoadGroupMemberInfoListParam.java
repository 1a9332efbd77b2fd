package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Loads the members of a group with their user info.
 */
public class LoadGroupMemberInfoListParam extends DBParamBase {

	private int currentUserId;

	private int groupId;

	public LoadGroupMemberInfoListParam() {
		super(DBOperatCommand.LoadGroupMemberInfoList);
	}

	public int getUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

}

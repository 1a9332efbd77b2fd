package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import java.util.List;

/**
 * Adds members to a cached group.
 */
public class UpdateGroupMemberRequest extends DBParamBase {

	private int groupId;

	private List<GroupMemberInfo> members;

	public UpdateGroupMemberRequest() {
		super(DBOperatCommand.updateGroupMembers);
	}

	public int getGroupId() {
		return groupId;
	}

	public List<GroupMemberInfo> getMembers() {
		return members;
	}

}

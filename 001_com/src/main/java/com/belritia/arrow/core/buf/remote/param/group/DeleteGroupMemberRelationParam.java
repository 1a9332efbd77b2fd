package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import java.util.List;

/**
 * Removes members of a group from the cache and the database.
 */
public class DeleteGroupMemberRelationParam extends DBParamBase {

	private int userId;

	private int groupId;

	private List<Integer> userIdList;

	public DeleteGroupMemberRelationParam() {
		super(DBOperatCommand.deleteGroupMemberRelation);
	}

	public int getUserId() {
		return userId;
	}

	public int getGroupId() {
		return groupId;
	}

	public List<Integer> getUserIdList() {
		return userIdList;
	}

}

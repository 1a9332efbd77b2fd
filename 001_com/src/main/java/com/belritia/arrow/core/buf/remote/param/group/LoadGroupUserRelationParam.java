package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Loads the membership of one user in one group.
 */
public class LoadGroupUserRelationParam extends DBParamBase {

	private int groupId;

	private int userId;

	public LoadGroupUserRelationParam() {
		super(DBOperatCommand.LoadGroupUserRelation);
	}

	public int getGroupId() {
		return groupId;
	}

	public int getUserId() {
		return userId;
	}

}

package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Removes one member from a cached group.
 */
public class DeleteGroupRelationParam extends DBParamBase {

	private int groupId;

	private int userId;

	public DeleteGroupRelationParam() {
		super(DBOperatCommand.deleteGroupRelation);
	}

	public int getGroupId() {
		return groupId;
	}

	public int getUserId() {
		return userId;
	}

}

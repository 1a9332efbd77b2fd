package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Loads the groups of the current user of one group type.
 */
public class LoadGroupListParam extends DBParamBase {

	private int currentUserId;

	private int groupType;

	public LoadGroupListParam() {
		super(DBOperatCommand.LoadGroupListInfo);
	}

	public int getUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

}

package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Loads one group from the memory cache.
 */
public class LoadGroupInfoParam extends DBParamBase {

	private int groupId;

	public LoadGroupInfoParam() {
		super(DBOperatCommand.LoadGroupInfoRequest);
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

}

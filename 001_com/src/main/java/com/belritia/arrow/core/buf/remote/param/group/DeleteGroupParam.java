package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import java.util.List;

/**
 * Deletes groups from the cache and the database.
 */
public class DeleteGroupParam extends DBParamBase {

	private int currentUserId;

	private List<Integer> groupIdList;

	public DeleteGroupParam() {
		super(DBOperatCommand.DeleteGroupInfo);
	}

	public int getUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	public List<Integer> getGroupIdList() {
		return groupIdList;
	}

	public void setGroupIdList(List<Integer> groupIdList) {
		this.groupIdList = groupIdList;
	}

}

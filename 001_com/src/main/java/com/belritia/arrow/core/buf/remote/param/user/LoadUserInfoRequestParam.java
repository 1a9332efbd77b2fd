package com.belritia.arrow.core.buf.remote.param.user;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import java.util.List;

/**
 * Loads users from the memory cache.
 */
public class LoadUserInfoRequestParam extends DBParamBase {

	private List<Integer> memberIdList;

	public LoadUserInfoRequestParam() {
		super(DBOperatCommand.LoadUserInfoRequest);
	}

	public List<Integer> getMemberIdList() {
		return memberIdList;
	}

	public void setMemberIdList(List<Integer> memberIdList) {
		this.memberIdList = memberIdList;
	}

}

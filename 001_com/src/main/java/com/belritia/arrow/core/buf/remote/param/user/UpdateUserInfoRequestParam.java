package com.belritia.arrow.core.buf.remote.param.user;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Updates a user in the memory cache.
 */
public class UpdateUserInfoRequestParam extends DBParamBase {

	private UserDbInfo userDbInfo;

	public UpdateUserInfoRequestParam() {
		super(DBOperatCommand.UpdateUserInfoRequest);
	}

	public UserDbInfo getUserDbInfo() {
		return userDbInfo;
	}

	public void setUserDbInfo(UserDbInfo userDbInfo) {
		this.userDbInfo = userDbInfo;
	}

}

package com.belritia.arrow.core.buf.remote.result;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import java.util.List;

/**
 * Reply of a database call to the service.
 */
public class UserInfoListResult {

	private List<UserDbInfo> data;

	public List<UserDbInfo> getData() {
		return data;
	}

	public void setData(List<UserDbInfo> data) {
		this.data = data;
	}

}

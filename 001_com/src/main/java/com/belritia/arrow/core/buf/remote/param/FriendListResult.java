package com.belritia.arrow.core.buf.remote.param;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import java.util.List;

/**
 * Reply of LoadFriendList.
 */
public class FriendListResult {

	private List<UserDbInfo> result;

	public List<UserDbInfo> getResult() {
		return result;
	}

	public void setResult(List<UserDbInfo> result) {
		this.result = result;
	}

}

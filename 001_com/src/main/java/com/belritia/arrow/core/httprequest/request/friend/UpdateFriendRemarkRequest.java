package com.belritia.arrow.core.httprequest.request.friend;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 修改好友备注
 */
public class UpdateFriendRemarkRequest extends BaseRequest {

	private int friendId;

	private String remarkName;

	public UpdateFriendRemarkRequest(Context context) {
		super(context);
		setCommand("UPDATE_FRIEND_REMARK");
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

}

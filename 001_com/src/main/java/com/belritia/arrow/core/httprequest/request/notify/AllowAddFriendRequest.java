package com.belritia.arrow.core.httprequest.request.notify;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 同意或拒绝好友请求（status 1 同意，2 拒绝）
 */
public class AllowAddFriendRequest extends BaseRequest {

	private int friendId;

	private String content;

	private int status;

	public AllowAddFriendRequest(Context context) {
		super(context);
		setCommand("ALLOW_ADD_FRIEND");
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

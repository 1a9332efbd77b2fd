package com.belritia.arrow.core.httprequest.request.shield;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 屏蔽好友消息（isShield 1 屏蔽，2 取消）
 */
public class ShieldFriendRequest extends BaseRequest {

	private int friendId;

	private int isShield;

	public ShieldFriendRequest(Context context) {
		super(context);
		setCommand("SHIELD_FRIEND");
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public void setIsShield(int isShield) {
		this.isShield = isShield;
	}

}

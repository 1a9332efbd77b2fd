package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 修改用户名和头像（头像为本地文件时先上传）
 */
public class UpdateUserNameIconHttpRequest extends BaseRequest {

	private int userId;

	private String userName;

	private String userIcon;

	public UpdateUserNameIconHttpRequest(Context context) {
		super(context);
		setCommand("UPDATE_USER_NAME_ICON");
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

}

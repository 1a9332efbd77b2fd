package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 修改用户名和头像（头像为本地文件时先上传）
 */
public class UpdateUserInfoHttpRequest extends BaseRequest {

	private String userName;

	private String userIcon;

	public UpdateUserInfoHttpRequest(Context context) {
		super(context);
		setCommand("UPDATE_USER_INFO");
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

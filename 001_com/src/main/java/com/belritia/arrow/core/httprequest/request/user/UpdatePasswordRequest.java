package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 修改密码（MD5）
 */
public class UpdatePasswordRequest extends BaseRequest {

	private String oldPassword;

	private String password;

	private int deviceType;

	public UpdatePasswordRequest(Context context) {
		super(context);
		setCommand("UPDATE_PASSWORD");
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

}

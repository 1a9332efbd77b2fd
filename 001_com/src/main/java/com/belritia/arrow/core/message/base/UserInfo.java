package com.belritia.arrow.core.message.base;

/**
 * A user named in a push (id and name).
 */
public class UserInfo {

	private int userId;

	private String userName;

	public UserInfo() {
	}

	public UserInfo(int userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}

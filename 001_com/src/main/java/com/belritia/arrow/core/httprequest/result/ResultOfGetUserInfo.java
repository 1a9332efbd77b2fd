package com.belritia.arrow.core.httprequest.result;

/**
 * 用户信息
 */
public class ResultOfGetUserInfo extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private int userId;

	private String userName;

	private String userIcon;

	private String userLoginName;

	private String remarkName;

	private boolean isFriend;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public boolean isFriend() {
		return isFriend;
	}

}

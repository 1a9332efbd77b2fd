package com.belritia.arrow.core.httprequest.result;

import java.io.Serializable;

/**
 * 群成员信息
 */
public class GroupMemberInfoResult implements Serializable {

	private int userId;

	private String userName;

	private String userIcon;

	private String userLoginName;

	private String loginName;

	private String remarkName;

	private int role;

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

	public String getLoginName() {
		return loginName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public int getRole() {
		return role;
	}

}

package com.belritia.arrow.core.httprequest.result;

/**
 * HTTP 登录的结果
 */
public class LoginBeanResponse extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private int userId;

	private String userName;

	private String userIcon;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

}

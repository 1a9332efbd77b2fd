package com.belritia.arrow.core.httprequest.request.user;

import android.content.Context;
import com.belritia.arrow.utils.http.BaseRequest;

/**
 * 按登录名或用户名搜索用户
 */
public class SearchUserRequest extends BaseRequest {

	private String loginName;

	private String userName;

	private int pageNo;

	private int pageSize;

	public SearchUserRequest(Context context) {
		super(context);
		setCommand("SEARCH_USER");
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}

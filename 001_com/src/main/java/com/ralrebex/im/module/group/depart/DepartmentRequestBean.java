/*
 * Request body naming an app and a requesting user; the no-argument constructor also sets the
 * inherited command to GET_DEPART_OF_USER.
 */
package com.ralrebex.im.module.group.depart;

import com.belritia.im.kit.http.BaseRequest;

public class DepartmentRequestBean extends BaseRequest{
	
	private int appId;
	private int requestUserId;
	
	public DepartmentRequestBean(){
		super();
		this.setCommand("GET_DEPART_OF_USER");
	}

	/**
	 * Stores targrtId as appId alongside requestUserId.
	 */
	public DepartmentRequestBean(int targrtId,int type,int requestUserId) {
		super();
		this.appId = targrtId;
		this.requestUserId = requestUserId;
	}
	
	public int getRequestUserId() {
		return requestUserId;
	}
	
	public void setRequestUserId(int requestUserId) {
		this.requestUserId = requestUserId;
	}


	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}
	
	
}

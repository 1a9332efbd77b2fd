/*
 * A base for OA requests that adds a short application id, which stays 0 until it is set.
 */
package com.ralrebex.im.module.oa.http.request;

import com.belritia.im.kit.http.BaseRequest;

public class OABaseRequest extends BaseRequest{
	
	private short appId;

	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}
	
	

}

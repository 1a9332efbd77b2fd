/*
 * Request for sign-in statistics; it carries no fields, only the command SIGNED_COUTS.
 */
package com.ralrebex.im.module.oa.http.request.signin;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 获取签到统计信息请求
 * 
 * 
 */
public class GetSignInCountRequest extends OABaseRequest {

	public GetSignInCountRequest() {
		setCommand("SIGNED_COUTS");
	}
}

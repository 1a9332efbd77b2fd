/*
 * Request for submitting a sign-in record under the command WORK_TO_SIGN; the Signed data can be
 * given to the constructor or set later, and getSigned returns whichever was stored last.
 */
package com.ralrebex.im.module.oa.http.request.signin;

import com.ralrebex.im.module.oa.bean.signin.Signed;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 添加考勤记录请求，提交签到的信息
 * 
 * 
 */
public class AddSignInMessageRequest extends OABaseRequest {
	private Signed signed;

	/**
	 * 初始化类对象
	 * 
	 * @param signed
	 *            签到记录数据
	 */
	public AddSignInMessageRequest(Signed signed) {
		setCommand("WORK_TO_SIGN");
		this.signed = signed;
	}

	public AddSignInMessageRequest() {
		setCommand("WORK_TO_SIGN");
	}

	public Signed getSigned() {
		return signed;
	}

	public void setSigned(Signed signed) {
		this.signed = signed;
	}

}

/*
 * Request for deleting several sign-in records in one call under DELETE_SIGNED_RECORED; unlike the
 * other requests here it extends BaseRequest directly rather than OABaseRequest.
 */
package com.ralrebex.im.module.oa.http.request.signin;

import com.belritia.im.kit.http.BaseRequest;

import java.util.List;

/**
 * 删除考勤记录请求，删除服务器的考勤记录
 * 
 */
public class DeleteSignInRecoredRequest extends BaseRequest {
	/**
	 * Primary keys of the records to delete, stored as the same list object passed in; null if
	 * neither the list constructor nor setSignedId supplies it.
	 */
	private List<Integer> signedId;

	/**
	 * 初始化类对象
	 */
	public DeleteSignInRecoredRequest() {
		setCommand("DELETE_SIGNED_RECORED");
	}

	/**
	 * 初始化类对象
	 * 
	 * @param signedId
	 *            预删除的签到记录在数据库中的主键
	 */
	public DeleteSignInRecoredRequest(List<Integer> signedId) {
		setCommand("DELETE_SIGNED_RECORED");
		this.signedId = signedId;
	}

	public List<Integer> getSignedId() {
		return signedId;
	}

	public void setSignedId(List<Integer> signedId) {
		this.signedId = signedId;
	}

}

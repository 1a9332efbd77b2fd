/*
 * Request for deleting one collection reminder by its id; both constructors set the command
 * DELETE_GATHERING, and only the one-argument form fills receiptId.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 删除收款提醒请求，删除收款提醒的数据
 * 
 * 
 */
public class DeleteCollectOrderRequest extends OABaseRequest {
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int receiptId;

	/**
	 * 初始化类对象
	 */
	public DeleteCollectOrderRequest() {
		setCommand("DELETE_GATHERING");
	}

	/**
	 * 初始化类对象
	 * 
	 * @param receiptId
	 *            预删除的收款提醒数据在数据库中的主键
	 */
	public DeleteCollectOrderRequest(int receiptId) {
		setCommand("DELETE_GATHERING");
		this.receiptId = receiptId;
	}
}

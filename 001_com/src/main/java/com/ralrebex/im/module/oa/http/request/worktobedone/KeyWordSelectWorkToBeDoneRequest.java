/*
 * Request for searching to-do items by keyword under SELECT_KEYWORD_BACKLOG, pairing the keyword
 * with a publisher id.
 */
package com.ralrebex.im.module.oa.http.request.worktobedone;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 根据关键字搜索待办事项请求
 * 
 */
public class KeyWordSelectWorkToBeDoneRequest extends OABaseRequest {
	/**
	 * 关键字
	 */
	private String keyword;
	/**
	 * 发布者id
	 */
	private int publisherId;

	public KeyWordSelectWorkToBeDoneRequest() {
		setCommand("SELECT_KEYWORD_BACKLOG");
	}

	/**
	 * Takes the publisher id first and the keyword second; with the no-argument form keyword stays
	 * null and publisherId 0 until the setters fill them.
	 */
	public KeyWordSelectWorkToBeDoneRequest(int publisherId, String keyword) {
		setCommand("SELECT_KEYWORD_BACKLOG");
		this.keyword = keyword;
		this.publisherId = publisherId;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}

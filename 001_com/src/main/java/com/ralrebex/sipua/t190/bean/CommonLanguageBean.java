package com.ralrebex.sipua.t190.bean;

/**
 * A canned reply phrase from the common_language table.
 */
public class CommonLanguageBean {

	private int _id;
	private String content;

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

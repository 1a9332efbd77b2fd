package com.ralrebex.sipua.z106w.bean;

import java.io.Serializable;

/**
 * A common phrase (a row of common_language).
 */
public class CommonLanguageBean implements Serializable {

	private int _id;
	private String content;

	public int get_id() {
		return _id;
	}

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

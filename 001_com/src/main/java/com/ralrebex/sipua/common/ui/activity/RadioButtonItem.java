package com.ralrebex.sipua.common.ui.activity;

/**
 * One choice of a radio group screen: its text and its position in the list.
 */
public class RadioButtonItem {

	private final String content;
	private final int postion;
	private boolean checked;

	public RadioButtonItem(String content, int postion) {
		this.content = content;
		this.postion = postion;
	}

	public String getContent() {
		return content;
	}

	public int getPostion() {
		return postion;
	}

	public boolean isChecked() {
		return checked;
	}
}

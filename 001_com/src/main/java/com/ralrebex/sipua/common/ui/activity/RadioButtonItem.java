package com.ralrebex.sipua.common.ui.activity;

/**
 * One choice of a radio-group settings screen: its text, its position in the group, whether it
 * starts checked, and the text size to show it in (-1: the screen's default).
 */
public class RadioButtonItem {
	private final String content;
	private final int postion;
	private boolean checked;
	private int textSize = -1;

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

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}

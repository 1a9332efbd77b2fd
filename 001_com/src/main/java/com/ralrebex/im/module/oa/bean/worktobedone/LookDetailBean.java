package com.ralrebex.im.module.oa.bean.worktobedone;

/**
 * 待办事项详情
 */
public class LookDetailBean {

	private String content; // 内容
	private long remindTime; // 定时时间

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}
}

package com.ralrebex.im.module.oa.bean.worktobedone;

import java.io.Serializable;

/**
 * 待办事项列表中的一项；云便签也以此保存在本地
 */
public class LookWorkToBeDoneDetail implements Serializable {

	private int backlogId; // 待办事项id
	private String content; // 内容
	private long publishTime; // 创建时间
	private long remindTime; // 定时时间
	private int remindType; // 定时类型

	public int getBacklogId() {
		return backlogId;
	}

	public void setBacklogId(int backlogId) {
		this.backlogId = backlogId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}

	public int getRemindType() {
		return remindType;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}
}

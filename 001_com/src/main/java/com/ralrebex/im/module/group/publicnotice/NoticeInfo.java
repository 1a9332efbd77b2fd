/*
 * A serializable record of one group notice, with its id, its creator's id, icon, name and remark
 * name, its title, its content and its creation time, each behind a plain getter and setter with
 * no checks. NoticeBaseHolder reads the title, the remark name, the content and the time from it
 * to fill a list row.
 */
package com.ralrebex.im.module.group.publicnotice;

import java.io.Serializable;

/**
 * Implements Serializable, so the whole record can go into a Bundle or Intent extra without
 * converting its fields.
 */
public class NoticeInfo implements Serializable {

	/**
	 * Held as a long. A record whose setter was never called reports id 0.
	 */
	private long noticeId;
	 // 发送人id
	private int createUserId;
    // 创建人用户头像
	private String creatorUserIcon;
    // 创建人用户昵称
	private String creatorUserName;
    // 创建人用户备注昵称
	private String creatorRemarkName;
	 // 群公告内容
	private String noticeContent;
     // 创建日期
	private long createTime;
    // 群公告标题
	private String noticeTitle;

	/**
	 * Returns the stored id unchanged; nothing here checks that it is positive or unique.
	 */
	public long getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}
	public int getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}
	public String getCreatorUserIcon() {
		return creatorUserIcon;
	}
	public void setCreatorUserIcon(String creatorUserIcon) {
		this.creatorUserIcon = creatorUserIcon;
	}
	public String getCreatorUserName() {
		return creatorUserName;
	}
	public void setCreatorUserName(String creatorUserName) {
		this.creatorUserName = creatorUserName;
	}
	public String getCreatorRemarkName() {
		return creatorRemarkName;
	}
	public void setCreatorRemarkName(String creatorRemarkName) {
		this.creatorRemarkName = creatorRemarkName;
	}
	public String getNoticeContent() {
		return noticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	/**
	 * Returned unchanged. NoticeBaseHolder passes it to new Date(long), so the value is read as
	 * milliseconds since the epoch.
	 */
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	
	
	
}

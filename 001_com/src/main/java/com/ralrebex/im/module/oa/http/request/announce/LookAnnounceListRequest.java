/*
 * Holds the paging and filter values for a SEARCH_ANNOUNCEMENT_LIST query. The constructor sets
 * the command and the application id and copies every other argument. The setters let a caller
 * change a field, such as the page number, before sending the request again.
 */
package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查询公告列表
 * targetId 自己群组ID或个人ID
 * announcementType 公告类型
 * isDraft 是否往草稿箱添加
 * personalType 我接收的或我发送的
 * isRead 是否已读
 * requestUserId 登陆人的ID
 *
 */
public class LookAnnounceListRequest extends OABaseRequest{
	private int targetId;
	/**
	 * pageNo and pageSize are taken from the caller as given, and nothing here checks their range.
	 */
	private int pageNo;
	private int pageSize;
	private int announcementType;
	private int isDraft;
	private int personalType ;
	private int isRead;
	private int requestUserId;
	public int getTargetId() {
		return targetId;
	}
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getAnnouncementType() {
		return announcementType;
	}
	public void setAnnouncementType(int announcementType) {
		this.announcementType = announcementType;
	}
	public int getIsDraft() {
		return isDraft;
	}
	public void setIsDraft(int isDraft) {
		this.isDraft = isDraft;
	}
	
	public int getPersonalType() {
		return personalType;
	}
	public void setPersonalType(int personalType) {
		this.personalType = personalType;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getRequestUserId() {
		return requestUserId;
	}
	public void setRequestUserId(int requestUserId) {
		this.requestUserId = requestUserId;
	}
	/**
	 * Every parameter except appId is an int, so the argument order matters: swapping pageNo and
	 * pageSize still compiles with no warning.
	 */
	public LookAnnounceListRequest(short appId,int targetId, int pageNo, int pageSize,
			int announcementType, int isDraft, int personalType, int isRead,
			int requestUserId) {
		super();
		setCommand("SEARCH_ANNOUNCEMENT_LIST");
		super.setAppId(appId);
		this.targetId = targetId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.announcementType = announcementType;
		this.isDraft = isDraft;
		this.personalType = personalType;
		this.isRead = isRead;
		this.requestUserId = requestUserId;
	}
	
}

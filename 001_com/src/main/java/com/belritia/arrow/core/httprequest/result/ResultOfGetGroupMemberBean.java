package com.belritia.arrow.core.httprequest.result;

import java.util.List;

/**
 * 群信息和群成员
 */
public class ResultOfGetGroupMemberBean extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private int groupId;

	private String groupName;

	private String groupIcon;

	private String groupIntroduce;

	private int isGroup;

	private List<Integer> managerIds;

	private List<GroupMemberInfoResult> members;

	private List<GroupMemberInfoResult> memberUserInfoList;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getGroupIntroduce() {
		return groupIntroduce;
	}

	public void setGroupIntroduce(String groupIntroduce) {
		this.groupIntroduce = groupIntroduce;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public List<Integer> getManagerIds() {
		return managerIds;
	}

	public List<GroupMemberInfoResult> getMembers() {
		return members;
	}

	public List<GroupMemberInfoResult> getMemberUserInfoList() {
		return memberUserInfoList;
	}

	public void setMemberUserInfoList(List<GroupMemberInfoResult> memberUserInfoList) {
		this.memberUserInfoList = memberUserInfoList;
	}

}

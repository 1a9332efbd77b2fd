package com.belritia.arrow.core.buf.db.bean.search;

import java.util.List;

/**
 * A group with the names of its members that match the search.
 */
public class SearchGroupForMemberInfo {

	private int groupId;

	private String groupName;

	private String groupIcon;

	private List<String> includeMemberList;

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

	public List<String> getIncludeMemberList() {
		return includeMemberList;
	}

	public void setIncludeMemberList(List<String> includeMemberList) {
		this.includeMemberList = includeMemberList;
	}

}

package com.ralrebex.customgroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom (user-made) PTT group: its number and name, its creator, and its members. Screens pass
 * it between each other as an Intent extra.
 */
public class PttCustomGrp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupNum;
	private String groupName;
	private String groupCreatorNum;
	private String groupCreatorName;
	private List<CustomGroupMemberInfo> member_list = new ArrayList<CustomGroupMemberInfo>();

	public String getGroupNum() { return groupNum; }
	public void setGroupNum(String groupNum) { this.groupNum = groupNum; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getGroupCreatorNum() { return groupCreatorNum; }
	public void setGroupCreatorNum(String groupCreatorNum) { this.groupCreatorNum = groupCreatorNum; }
	public String getGroupCreatorName() { return groupCreatorName; }
	public void setGroupCreatorName(String groupCreatorName) { this.groupCreatorName = groupCreatorName; }
	public List<CustomGroupMemberInfo> getMember_list() { return member_list; }
	public void setMember_list(List<CustomGroupMemberInfo> member_list) { this.member_list = member_list; }

	@Override
	public String toString() {
		return "PttCustomGrp [groupNum=" + groupNum + ", groupName=" + groupName + ", groupCreatorNum="
				+ groupCreatorNum + ", groupCreatorName=" + groupCreatorName + ", member_list=" + member_list + "]";
	}
}

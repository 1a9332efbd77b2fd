package com.belritia.arrow.core.httprequest.result;

import java.io.Serializable;
import java.util.List;

/**
 * 多个群的名称和头像
 */
public class ResultOfGetGroupSimpleInfo extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private List<GroupSimpleInfo> groups;

	public List<GroupSimpleInfo> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupSimpleInfo> groups) {
		this.groups = groups;
	}

	/**
	 * 群的名称和头像，以及当前用户是否仍是成员
	 */
	public static class GroupSimpleInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private int groupId;

		private String groupName;

		private String groupIcon;

		private int isGroup;

		private boolean isGroupMember;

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

		public int getIsGroup() {
			return isGroup;
		}

		public void setIsGroup(int isGroup) {
			this.isGroup = isGroup;
		}

		public boolean getIsGroupMember() {
			return isGroupMember;
		}

		public void setIsGroupMember(boolean isGroupMember) {
			this.isGroupMember = isGroupMember;
		}

	}

}

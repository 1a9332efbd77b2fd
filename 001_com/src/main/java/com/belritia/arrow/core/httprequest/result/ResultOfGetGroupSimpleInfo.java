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

		public String getGroupName() {
			return groupName;
		}

		public String getGroupIcon() {
			return groupIcon;
		}

		public int getIsGroup() {
			return isGroup;
		}

		public boolean getIsGroupMember() {
			return isGroupMember;
		}

	}

}

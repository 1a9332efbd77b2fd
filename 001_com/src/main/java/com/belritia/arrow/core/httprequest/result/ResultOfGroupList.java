package com.belritia.arrow.core.httprequest.result;

import java.io.Serializable;
import java.util.List;

/**
 * 自己的群/讨论组/聊天室列表
 */
public class ResultOfGroupList extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private List<GroupList> datas;

	public List<GroupList> getDatas() {
		return datas;
	}

	public void setDatas(List<GroupList> datas) {
		this.datas = datas;
	}

	/**
	 * 一个群
	 */
	public static class GroupList implements Serializable {

		private static final long serialVersionUID = 1L;

		private int groupId;

		private String groupName;

		private String groupIcon;

		private int groupType;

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

		public int getGroupType() {
			return groupType;
		}

		public void setGroupType(int groupType) {
			this.groupType = groupType;
		}

	}

}

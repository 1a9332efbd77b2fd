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

		public String getGroupName() {
			return groupName;
		}

		public String getGroupIcon() {
			return groupIcon;
		}

		public int getGroupType() {
			return groupType;
		}

	}

}

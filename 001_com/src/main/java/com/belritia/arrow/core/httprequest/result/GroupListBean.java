package com.belritia.arrow.core.httprequest.result;

import java.io.Serializable;
import java.util.List;

/**
 * 自己的群列表（旧接口）
 */
public class GroupListBean extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private List<GroupInfor> datas;

	public List<GroupInfor> getDatas() {
		return datas;
	}

	/**
	 * 一个群
	 */
	public static class GroupInfor implements Serializable {

		private static final long serialVersionUID = 1L;

		private int groupId;

		private String groupName;

		private String groupIcon;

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

	}

}

/*
 * Holds a group-lookup response: a string isMembers flag and a GroupBean under groupInfo, both
 * filled by Gson from keys that match the field names. main parses one sample and prints it.
 */
package com.belritia.arrow.core.httprequest.result;

import com.google.gson.Gson;

import java.io.Serializable;

public class SearchGroupResBean extends BaseResBean {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 是否加入群组
	 */
	private String isMembers;
	
	/**
	 * Gson matches the key groupInfo to this field name. The getGroupinfo and setGroupinfo
	 * spelling has no effect on parsing.
	 */
	private GroupBean groupInfo;
	
	public String getIsMembers() {
		return isMembers;
	}

	public void setIsMembers(String isMembers) {
		this.isMembers = isMembers;
	}

	public GroupBean getGroupinfo() {
		return groupInfo;
	}

	public void setGroupinfo(GroupBean groupInfo) {
		this.groupInfo = groupInfo;
	}
	
	public static void main(String[] args) {
		// In this sample, isMembers appears only inside groupInfo, where GroupBean has no such
		// field. Gson skips it, and the top-level isMembers stays null. managerIds, appId and
		// isGroup are dropped the same way.
		String json = "{\"code\":0,\"groupInfo\":{\"groupId\":3,\"groupName\":\"qun\",\"groupIcon\":\"\",\"groupIntroduce\":\"\",\"managerIds\":null,\"appId\":520,\"isGroup\":2,\"isMembers\":false}}";
		SearchGroupResBean resBean = new Gson().fromJson(json,SearchGroupResBean.class);
		System.out.println(resBean);
	
	}

	/**
	 * This is a non-static inner class, so code outside this class needs an enclosing
	 * SearchGroupResBean instance to create one.
	 */
	public class GroupBean implements Serializable {

		private static final long serialVersionUID = 1L;
		
		//群Id
		private int groupId;
		//群名称
		private String groupName;
		//群头像
		private String groupIcon;
		//群简介
		private String groupIntroduce;
		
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
	}

}
